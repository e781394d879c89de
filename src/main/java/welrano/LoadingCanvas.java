/*
 * Full-screen loading view. Each paint draws a title, a progress bar and a label, then calls the
 * midlet's advanceStep, which does one startup step and repaints this canvas, so paints and steps
 * alternate until loading finishes.
 */
package welrano;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends FullCanvas {

    private WelranoMIDlet midlet;

    public LoadingCanvas(WelranoMIDlet gameMIDlet) {
        this.midlet = gameMIDlet;
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xffffff);
        g.drawString("San Fermines 2005", 88, 52, Graphics.HCENTER | Graphics.TOP);
        int x = 20;
        int y = 104;
        int textY = 156;
        int height = 7;
        int width = 136;
        int stepWidth = 27;
        g.setColor(0xaaaaaa);
        // The fill grows 27 pixels per completed stage; at stage 5 it is 135 pixels inside the
        // 136-pixel outline.
        g.fillRect(x, y, stepWidth * midlet.stage, height);
        g.setColor(0xffffff);
        g.drawRect(x, y, width, height);
        g.setColor(0xcccccc);
        g.drawString("LOADING...", 88, textY, Graphics.HCENTER | Graphics.TOP);
        this.midlet.advanceStep();
    }
}

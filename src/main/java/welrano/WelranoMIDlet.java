package welrano;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that builds the game in steps behind a loading screen, then hands the display to the
 * shared canvas.
 */
public class WelranoMIDlet extends MIDlet {

    public static WelranoCanvas hud;
    private RecordStoreSettings settings;
    public static SoundPlayer soundManager;
    private LoadingCanvas loadingCanvas = new LoadingCanvas(this);
    public static final TextBank textBank = new TextBank("tx", false);
    public GameScreen gameScreen;
    public GameScreen2 gameWorld = null;
    public int stage = 0;
    public static Random random = new Random();
    private static final String[] soundNames = new String[]{"main", "about"};
    private static final String[] effectNames = new String[]{"item", "golpe", "muerto"};
    /**
     * One flag per sound and effect: 2 names plus 3 effects gives 5 entries.
     */
    private static final boolean[] loopFlags = new boolean[]{true, true, true, true, true};
    public boolean fromRetry = false;

    public final void startApp() {
        Display.getDisplay(this).setCurrent(this.loadingCanvas != null ? this.loadingCanvas : hud);
    }

    // Performs one loading step per repaint of the loading canvas
    public final void advanceStep() {
        switch (this.stage) {
            case 0:
                // Settings are read first because the menu set up in step 4 takes its starting
                // value from the stored score.
                this.settings = new RecordStoreSettings();
                soundManager = new SoundPlayer(soundNames, effectNames, loopFlags, "/welrano/snd/");
                break;
            case 1:
                hud = new WelranoCanvas(this);
                break;
            case 2:
                this.gameScreen = new GameScreen(this);
                break;
            case 3:
                this.gameWorld = new GameScreen2(this);
                break;
            case 4:
                this.gameScreen.start(false);
                break;
            case 5:
                // Last step. Clearing loadingCanvas stops further repaints, so advanceStep is not
                // called again after this.
                Display.getDisplay(this).setCurrent(hud);
                hud.screenState = 0;
                this.loadingCanvas = null;
                break;
        }
        // stage also drives the loading bar width, so it advances even on the final step.
        this.stage++;
        if (this.loadingCanvas != null) {
            this.loadingCanvas.repaint();
        }
    }

    public final void pauseApp() {
        if (gameWorld != null) {
            gameWorld.state = 1;
        }
    }

    public final void destroyApp(boolean unconditional) {
        // Same sound id 100 that the menu plays when music is switched off.
        SoundPlayer.playOnce((byte) 100);
        this.notifyDestroyed();
    }

    public final void exitGame() {
        this.destroyApp(true);
    }

    public final void restartGame() {
        GameScreen2.score = 0;
        GameScreen2.elapsedTime = 0;
        this.gameWorld.world = null;
        this.gameWorld.avatar = null;
        this.gameWorld.selectedIndex = 0;
        this.gameScreen = new GameScreen(this);
        this.gameScreen.start(true);
        this.gameScreen.selectedOption = 1;
        this.gameScreen.state = 2;
        // With fromRetry set, the menu opens on the score screen (state 6) instead of the option
        // list.
        if (this.fromRetry) {
            this.gameScreen.state = 6;
            this.gameScreen.sceneIndex = RecordStoreSettings.score;
        }
        hud.tck.setInterval(80);
        hud.screenState = 0;
        hud.repaint();
    }

    public final void resumeGame() {
        GameScreen2.score = 0;
        GameScreen2.elapsedTime = 0;
        this.gameWorld.world = null;
        this.gameWorld.avatar = null;
        this.gameWorld.selectedIndex = 0;
        hud.tck.setInterval(80);
        this.fromRetry = false;
        this.gameWorld.startGame(true);
        this.gameWorld.pendingValue = 0;
        hud.repaint();
    }

    public final void returnToMenu() {
        hud.screenState = 1;
        this.gameWorld.startGame(false);
        this.fromRetry = false;
        GameScreen2.currentLevel = 0;
        this.gameScreen = null;
        this.gameWorld.needsRedraw = true;
        WelranoCanvas.shk = false;
    }
}

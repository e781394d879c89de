/*
 * Drives the screens shown before play: a title image, a press-to-continue screen, the main menu,
 * and its sub-screens for paged text, four labelled lines, scrolling credits, best score and exit
 * confirmation. The byte state picks the screen. handleKey routes key codes through selectNext,
 * selectPrevious and activateOption, which change state and selectedOption, and paintScreen then
 * redraws whichever screen state names. Text comes from the midlet's shared TextBank and settings
 * from the RecordStoreSettings statics. start must run before the first paint so that state and
 * highScore are set.
 */
package welrano;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen {

    private final WelranoMIDlet midlet;
    /**
     * Current screen: 0 title image, 1 background plus a message drawn while animTick is set, 2
     * menu, 3 paged text, 4 labelled lines, 5 scrolling credits, 6 best score, 11 exit
     * confirmation; any other value paints only the black clear.
     */
    public byte state;
    private int frameTimer = 0;
    private boolean pressed = false;
    private boolean lastPage = false;
    private boolean pendingLoad = false;
    private boolean introShown = false;
    public boolean gameOver = false;
    public boolean paused = false;
    public boolean exitRequested = false;
    /**
     * Index into optionTexts and optionEnabled; menu navigation stops only on enabled slots.
     */
    public int selectedOption = 1;
    public boolean transitioning = false;
    public int timerStart = 0;
    public int levelIndex = 0;
    public int counterA = 0;
    public int counterB = 0;
    public int counterC = 0;
    public int counterD = 0;
    public int speed = 1;
    /**
     * Credit lines for state 5, built by activateOption and dropped when leaving that screen;
     * paintScreen reads its length, so it must be set whenever state is 5.
     */
    private byte[][] messages = null;
    public boolean visible = true;
    /**
     * Background picture for the intro and menu paints; drawTitleImage leaves ss.png here so
     * drawBackground can skip reloading it.
     */
    public Image image = null;
    public boolean flashing = false;
    public boolean confirmed = false;
    public boolean soundChanged = true;
    public boolean[] keyStates = new boolean[]{false, false, false, false, false};
    /**
     * Menu labels, kept parallel to optionEnabled and filled in the constructor.
     */
    private byte[][] optionTexts = new byte[9][];
    public boolean[] optionEnabled = new boolean[9];
    public int offsetY = 0;
    public int highScore = 0;
    public int lives = 0;
    public int phase = 0;
    private boolean locked = false;
    private boolean started = true;
    /**
     * Vertical shift of the credits list in pixels, raised by one on every state-5 paint.
     */
    public int scrollOffset = 0;

    /**
     * Loads one text entry per menu slot; slots 0 and 5 are disabled, so navigation passes over
     * them, and slots 7 and 8 take entries 8 and 7 in that crossed order.
     */
    public GameScreen(WelranoMIDlet welranoMIDlet) {
        this.midlet = welranoMIDlet;
        this.optionTexts[0] = WelranoMIDlet.textBank.getEntry((short) 0);
        this.optionEnabled[0] = false;
        this.optionTexts[1] = WelranoMIDlet.textBank.getEntry((short) 1);
        this.optionEnabled[1] = true;
        this.optionTexts[2] = WelranoMIDlet.textBank.getEntry((short) 2);
        this.optionEnabled[2] = true;
        this.optionTexts[3] = WelranoMIDlet.textBank.getEntry((short) 3);
        this.optionEnabled[3] = true;
        this.optionTexts[4] = WelranoMIDlet.textBank.getEntry((short) 4);
        this.optionEnabled[4] = true;
        this.optionTexts[5] = WelranoMIDlet.textBank.getEntry((short) 5);
        this.optionEnabled[5] = false;
        this.optionTexts[6] = WelranoMIDlet.textBank.getEntry((short) 6);
        this.optionEnabled[6] = true;
        this.optionTexts[7] = WelranoMIDlet.textBank.getEntry((short) 8);
        this.optionEnabled[7] = true;
        this.optionTexts[8] = WelranoMIDlet.textBank.getEntry((short) 7);
        this.optionEnabled[8] = true;
        this.selectedOption = 1;
    }

    /**
     * With flag false the title screen comes first; with flag true the menu opens directly on
     * option 1 and the background picture is loaded up front, left null if the resource cannot be
     * read. In both cases phase becomes 1 and highScore is copied from the stored best score.
     */
    public final void start(boolean flag) {
        this.phase = 1;
        this.highScore = RecordStoreSettings.score;
        if (!flag) {
            this.state = 0;
        } else {
            this.state = 2;
            this.selectedOption = 1;
            try {
                this.image = Image.createImage("/welrano/png/ss.png");
            } catch (IOException io_ex) {
                this.image = null;
            }
        }
    }

    /**
     * Moves forward in the menu, turns a page in state 3, or confirms exit in state 11; other
     * states ignore it.
     */
    private final void selectNext() {
        switch (this.state) {
            case 2:
                // Steps forward with wrap-around until an enabled slot is found. For example, from
                // 4 it passes disabled 5 and stops on 6, and from 8 it wraps past 9 to 0, which is
                // disabled, and lands on 1. At least one slot must be enabled or this loop does
                // not end.
                while (true) {
                    ++this.selectedOption;
                    if (this.selectedOption == this.optionEnabled.length) {
                        this.selectedOption = 0;
                    }
                    if (this.optionEnabled[this.selectedOption]) {
                        break;
                    }
                }
                break;
            case 3:
                // lastPage comes from drawPage in the last paint. When set, Next leaves to the
                // menu instead of turning the page.
                if (!this.lastPage) {
                    ++WelranoCanvas.pageIndex;
                } else {
                    this.state = 2;
                }
                break;
            case 11:
                this.midlet.exitGame();
                break;
        }
    }

    /**
     * In the menu this steps back. In every sub-screen it returns to the menu, restarting the
     * transition counters with resetTimers(-30, 58) and playing sound 0; in state 3 it first turns
     * pages back until page 0.
     */
    private final void selectPrevious() {
        switch (this.state) {
            case 2:
                // From 1 it goes to 0, which is disabled, then wraps to 8, the last slot.
                while (true) {
                    --this.selectedOption;
                    if (this.selectedOption < 0) {
                        this.selectedOption = this.optionEnabled.length - 1;
                    }
                    if (this.optionEnabled[this.selectedOption]) {
                        break;
                    }
                }
                break;
            case 3:
                // After a step back the shown page is no longer taken as the final one; drawPage
                // recomputes this on the next paint.
                this.lastPage = false;
                if (WelranoCanvas.pageIndex > 0) {
                    --WelranoCanvas.pageIndex;
                } else {
                    WelranoCanvas.pageIndex = 0;
                    this.state = 2;
                    this.resetTimers(-30, 58);
                    SoundPlayer.playOnce((byte) 0);
                }
                break;
            case 4:
                this.state = 2;
                this.resetTimers(-30, 58);
                SoundPlayer.playOnce((byte) 0);
                break;
            case 5:
                SoundPlayer.playOnce((byte) 0);
                // Dropping the list frees it; activateOption rebuilds it on the next visit.
                this.messages = null;
                this.state = 2;
                this.resetTimers(-30, 58);
                break;
            case 6:
                SoundPlayer.playOnce((byte) 0);
                this.state = 2;
                this.resetTimers(-30, 58);
                break;
            case 11:
                this.state = 2;
                this.resetTimers(-30, 58);
                SoundPlayer.playOnce((byte) 0);
                break;
        }
    }

    /**
     * The title and intro screens react only to key code 53, the numeric 5 key in MIDP, and each
     * press moves state one step forward. The second press also restarts the canvas clock at an 80
     * interval and enters the menu. Other states test next, previous and select in that order,
     * each on the state left by the check before it. The screen is repainted after every key.
     */
    public final void handleKey(int code) {
        switch (this.state) {
            case 0:
                if (53 == code) {
                    this.state = 1;
                }
                break;
            case 1:
                if (53 == code) {
                    this.state = 2;
                    this.resetTimers(-30, 58);
                    this.selectedOption = 1;
                    this.midlet.canvas.clock.paused = false;
                    this.midlet.canvas.clock.setInterval(80);
                    SoundPlayer.playOnce((byte) 0);
                }
                break;
            default:
                // Keys 6 / 4 / 5 and the soft and select keys navigate the menu
                if (5 == this.midlet.canvas.mapKey(code) || 54 == code || code == -7) {
                    this.selectNext();
                }
                if (2 == this.midlet.canvas.mapKey(code) || 52 == code || code == -6) {
                    this.selectPrevious();
                }
                if (53 == code || 8 == this.midlet.canvas.mapKey(code) || code == -5) {
                    this.activateOption();
                }
                break;
        }
        this.midlet.canvas.repaint();
    }

    /**
     * Clears the 176 by 208 area to black, sets white text and a small system font, then draws the
     * screen for state. shk is cleared first and set only while the menu is shown.
     */
    public final void paintScreen(Graphics g) {
        int screenWidth = 176;
        int screenHeight = 208;
        int lineGap = 10;
        int rowHeight = 25;
        int titleY = 52;
        int margin = 5;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0xffffff);
        WelranoCanvas.shk = false;
        switch (this.state) {
            case 0:
                this.drawTitleImage(g);
                break;
            case 1:
                this.drawBackground(g);
                this.midlet.canvas.clock.paused = false;
                if (WelranoCanvas.animTick) {
                    WelranoCanvas.drawMessage(g, true);
                }
                break;
            case 2: {
                this.drawBackground(g);
                WelranoCanvas.shk = true;
                byte[] suffix = new byte[0];
                byte[] constTxt;
                // The music and sound slots show one of two texts picked from the stored flag; for
                // example, with music off slot 4 shows entry 9 instead of 4.
                if (this.selectedOption == 4) {
                    constTxt = WelranoMIDlet.textBank.getEntry(RecordStoreSettings.musicOn ? (short) 4 : (short) 9);
                } else if (this.selectedOption == 5) {
                    constTxt = WelranoMIDlet.textBank.getEntry(RecordStoreSettings.soundOn ? (short) 5 : (short) 10);
                } else {
                    constTxt = this.optionTexts[this.selectedOption];
                }
                WelranoCanvas.drawText(g, WelranoCanvas.joinText(constTxt, suffix, true), 88, 171, (byte) 17, true, false);
                break;
            }
            case 3:
                this.midlet.canvas.drawSplash(g, 0);
                // The drawPage result is kept so selectNext knows whether the shown page is the
                // last one.
                this.lastPage = WelranoCanvas.drawPage(g, WelranoMIDlet.textBank.entries[25], 28, 8, 28, 20, (byte) 16, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 13), 5, 203, (byte) 2, false, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 14), 171, 203, (byte) 34, false, false);
                break;
            case 4: {
                // One-byte text, rewritten after each label and drawn 12 pixels below it. Labels
                // start at y 35 and each label-and-byte pair takes 36 pixels, so the four labels
                // sit at 35, 83, 131 and 179.
                byte[] constTxt = new byte[]{5};
                this.midlet.canvas.drawSplash(g, 2);
                int blockGap = 25;
                int indent = 10;
                int lineHeight = 12;
                int withSplashOffset = 35;
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 23), 88, withSplashOffset, (byte) 16, false, false);
                withSplashOffset += 12;
                WelranoCanvas.drawText(g, constTxt, 88, withSplashOffset, (byte) 16, true, false);
                withSplashOffset += 24;
                constTxt[0] = 8;
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 24), 88, withSplashOffset, (byte) 16, false, false);
                withSplashOffset += 12;
                WelranoCanvas.drawText(g, constTxt, 88, withSplashOffset, (byte) 16, true, false);
                withSplashOffset += 24;
                constTxt[0] = 6;
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 22), 88, withSplashOffset, (byte) 16, false, false);
                withSplashOffset += 12;
                WelranoCanvas.drawText(g, constTxt, 88, withSplashOffset, (byte) 16, true, false);
                withSplashOffset += 24;
                constTxt[0] = 4;
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 21), 88, withSplashOffset, (byte) 16, false, false);
                withSplashOffset += 12;
                WelranoCanvas.drawText(g, constTxt, 88, withSplashOffset, (byte) 16, true, false);
                withSplashOffset += 24;
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 13), 5, 203, (byte) 2, false, false);
                break;
            }
            case 5: {
                int spacing = 15;
                // Depends on messages having been built by activateOption before state became 5.
                int msgCount = this.messages.length;
                this.midlet.canvas.drawSplash(g, 3);
                // Scrolling list: only lines inside the visible band are drawn
                for (int idx = 0; idx < msgCount; ++idx) {
                    if (176 + spacing * idx - this.scrollOffset - 10 + 25 > 0 && 208 + spacing * idx - this.scrollOffset < 188) {
                        WelranoCanvas.drawText(g, this.messages[idx], 88, 208 + spacing * idx - this.scrollOffset, (byte) 16, false, false);
                    }
                }
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 13), 5, 203, (byte) 2, false, false);
                // Advancing here ties scroll speed to the repaint rate, and lines keep rising
                // until every one has passed out of the band.
                ++this.scrollOffset;
                break;
            }
            case 6:
                this.midlet.canvas.drawSplash(g, 1);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 30), 88, 52, (byte) 17, true, false);
                WelranoCanvas.drawText(g, WelranoCanvas.toDigits(this.highScore, true), 88, 104, (byte) 17, true, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 19), 5, 203, (byte) 2, false, false);
                break;
            case 11:
                this.midlet.canvas.drawSplash(g, 2);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 18), 88, 104, (byte) 17, true, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 20), 5, 203, (byte) 2, false, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short) 19), 171, 203, (byte) 34, false, false);
                break;
        }
    }

    /**
     * Acts only on the menu, where the selected slot picks the action.
     */
    private final void activateOption() {
        if (this.state == 2) {
            switch (this.selectedOption) {
                case 1:
                    // Clears lives and phase, then hands off to the midlet, which switches to
                    // gameplay and drops its reference to this screen.
                    this.lives = 0;
                    this.phase = 0;
                    this.soundChanged = false;
                    SoundPlayer.playOnce((byte) 0);
                    this.state = 2;
                    this.midlet.startNewGame();
                    break;
                case 2:
                    this.state = 3;
                    WelranoCanvas.pageIndex = 0;
                    this.lastPage = false;
                    break;
                case 3:
                    this.state = 4;
                    break;
                case 4:
                    // Writes the inverted music flag. writeFlag updates musicOn only after a
                    // successful write, so the test below sees the new value: it plays sound 0
                    // when music is now on and otherwise passes 100, the value destroyApp also
                    // passes.
                    RecordStoreSettings.writeFlag(RecordStoreSettings.musicFlagRecordId, !RecordStoreSettings.musicOn);
                    if (RecordStoreSettings.musicOn) {
                        SoundPlayer.playOnce((byte) 0);
                        break;
                    } else {
                        SoundPlayer.playOnce((byte) 100);
                        break;
                    }
                case 5:
                    // Slot 5 is disabled in the constructor, so menu navigation does not land on
                    // this toggle.
                    RecordStoreSettings.writeFlag(RecordStoreSettings.soundFlagRecordId, !RecordStoreSettings.soundOn);
                    break;
                case 6:
                    SoundPlayer.playOnce((byte) 1);
                    // Eighteen lines for the scrolling screen. The one-byte emptyMessage array
                    // fills four slots between groups, and entry 27 appears twice.
                    this.messages = new byte[18][];
                    byte[] emptyMessage = new byte[]{100};
                    this.messages[0] = WelranoMIDlet.textBank.getEntry((short) 35);
                    this.messages[1] = emptyMessage;
                    this.messages[2] = WelranoMIDlet.textBank.getEntry((short) 27);
                    this.messages[3] = WelranoMIDlet.textBank.getEntry((short) 37);
                    this.messages[4] = WelranoMIDlet.textBank.getEntry((short) 26);
                    this.messages[5] = WelranoMIDlet.textBank.getEntry((short) 39);
                    this.messages[6] = emptyMessage;
                    this.messages[7] = WelranoMIDlet.textBank.getEntry((short) 33);
                    this.messages[8] = WelranoMIDlet.textBank.getEntry((short) 34);
                    this.messages[9] = emptyMessage;
                    this.messages[10] = WelranoMIDlet.textBank.getEntry((short) 28);
                    this.messages[11] = WelranoMIDlet.textBank.getEntry((short) 40);
                    this.messages[12] = WelranoMIDlet.textBank.getEntry((short) 41);
                    this.messages[13] = WelranoMIDlet.textBank.getEntry((short) 29);
                    this.messages[14] = WelranoMIDlet.textBank.getEntry((short) 27);
                    this.messages[15] = WelranoMIDlet.textBank.getEntry((short) 36);
                    this.messages[16] = emptyMessage;
                    this.messages[17] = WelranoMIDlet.textBank.getEntry((short) 38);
                    this.state = 5;
                    // Starting at 28 puts the first line at y 180, just inside the band
                    // paintScreen draws.
                    this.scrollOffset = 28;
                    break;
                case 7:
                    this.state = 6;
                    SoundPlayer.playOnce((byte) 1);
                    break;
                case 8: // exit confirmation
                    this.state = 11;
                    break;
            }
        }
    }

    /**
     * Loads and draws ps.png on every title paint, then replaces image with ss.png so the next
     * screen's drawBackground finds it already loaded.
     */
    private final void drawTitleImage(Graphics g) {
        try {
            this.image = Image.createImage("/welrano/png/ps.png");
        } catch (IOException io_e) {
            this.image = null;
        }
        g.drawImage(this.image, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        try {
            this.image = Image.createImage("/welrano/png/ss.png");
        } catch (IOException io_ex) {
            this.image = null;
        }
    }

    /**
     * Marks a transition and resets the counters; counterD holds the span from start to end, so
     * (-30, 58) gives 88.
     */
    private final void resetTimers(int startVal, int endVal) {
        this.transitioning = true;
        this.timerStart = startVal;
        this.counterB = 0;
        this.counterC = 0;
        this.counterD = endVal - startVal;
        this.counterA = 0;
    }

    /**
     * Drops the canvas's splashSb2 reference and loads ss.png only when image is null. It then
     * draws the picture centred at 88, 104, the middle of the 176 by 208 screen.
     */
    private final void drawBackground(Graphics g) {
        if (this.midlet.canvas.splashSb2 != null) {
            this.midlet.canvas.splashSb2 = null;
        }
        if (this.image == null) {
            try {
                this.image = Image.createImage("/welrano/png/ss.png");
            } catch (IOException io_e) {
                this.image = null;
            }
        }
        g.drawImage(this.image, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
    }
}

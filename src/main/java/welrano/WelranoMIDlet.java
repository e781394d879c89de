/*
 * Application entry point: it loads the game in steps behind the loading screen, then moves
 * between the menu screen and gameplay. The text bank loads when the class initialises.
 * advanceStep creates the settings, sound, canvas and both screens, one step per loading paint.
 * restartGame, resumeGame and startNewGame reset shared game fields before switching screens.
 */
package welrano;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WelranoMIDlet extends MIDlet {

    public static WelranoCanvas canvas;
    private RecordStoreSettings settings;
    public static SoundPlayer soundManager;
    private LoadingCanvas loadingCanvas = new LoadingCanvas(this);
    public static final TextBank textBank = new TextBank("tx", false);
    public GameScreen gameScreen;
    public GameScreen2 gameScreen2 = null;
    public int stage = 0;
    public static Random random = new Random();
    private static final String[] soundNames = new String[]{"main", "about"};
    private static final String[] effectNames = new String[]{"item", "golpe", "muerto"};
    private static final boolean[] loopFlags = new boolean[]{true, true, true, true, true};
    public boolean fromRetry = false;

    public final void startApp() {
        // Until loading completes, the loading canvas is shown; once advanceStep has cleared it, a
        // later start shows the game canvas.
        Display.getDisplay(this).setCurrent(this.loadingCanvas != null ? this.loadingCanvas : canvas);
    }

    // Performs one loading step per repaint of the loading canvas
    public final void advanceStep() {
        // Stage 4 calls start(false) on the screen built at stage 2, so the title screen is ready
        // when stage 5 shows the game canvas. Clearing loadingCanvas at stage 5 ends the repaint
        // chain.
        switch (this.stage) {
            case 0:
                this.settings = new RecordStoreSettings();
                soundManager = new SoundPlayer(soundNames, effectNames, loopFlags, "/welrano/snd/");
                break;
            case 1:
                canvas = new WelranoCanvas(this);
                break;
            case 2:
                this.gameScreen = new GameScreen(this);
                break;
            case 3:
                this.gameScreen2 = new GameScreen2(this);
                break;
            case 4:
                this.gameScreen.start(false);
                break;
            case 5:
                Display.getDisplay(this).setCurrent(canvas);
                canvas.screenState = 0;
                this.loadingCanvas = null;
                break;
        }
        this.stage++;
        if (this.loadingCanvas != null) {
            this.loadingCanvas.repaint();
        }
    }

    public final void pauseApp() {
        if (gameScreen2 != null) {
            gameScreen2.state = 1;
        }
    }

    public final void destroyApp(boolean unconditional) {
        SoundPlayer.playOnce((byte) 100);
        this.notifyDestroyed();
    }

    public final void exitGame() {
        this.destroyApp(true);
    }

    /**
     * Clears the score, time and world data, then builds a new menu screen opened on option 1.
     * When fromRetry is set it opens the best-score screen instead, with a fresh highScore. The
     * canvas then returns to screenState 0.
     */
    public final void restartGame() {
        GameScreen2.score = 0;
        GameScreen2.elapsedTime = 0;
        this.gameScreen2.world = null;
        this.gameScreen2.backdrop = null;
        this.gameScreen2.selectedIndex = 0;
        this.gameScreen = new GameScreen(this);
        this.gameScreen.start(true);
        this.gameScreen.selectedOption = 1;
        this.gameScreen.state = 2;
        if (this.fromRetry) {
            this.gameScreen.state = 6;
            this.gameScreen.highScore = RecordStoreSettings.score;
        }
        canvas.clock.setInterval(80);
        canvas.screenState = 0;
        canvas.repaint();
    }

    /**
     * Clears the same game fields but stays in gameplay, restarting it through startGame(true)
     * with fromRetry reset.
     */
    public final void resumeGame() {
        GameScreen2.score = 0;
        GameScreen2.elapsedTime = 0;
        this.gameScreen2.world = null;
        this.gameScreen2.backdrop = null;
        this.gameScreen2.selectedIndex = 0;
        canvas.clock.setInterval(80);
        this.fromRetry = false;
        this.gameScreen2.startGame(true);
        this.gameScreen2.titleFramesShown = 0;
        canvas.repaint();
    }

    /**
     * Switches the canvas to screenState 1 and drops the menu screen, which restartGame builds
     * again.
     */
    public final void startNewGame() {
        canvas.screenState = 1;
        this.gameScreen2.startGame(false);
        this.fromRetry = false;
        GameScreen2.currentLevel = 0;
        this.gameScreen = null;
        this.gameScreen2.loading = true;
        WelranoCanvas.shk = false;
    }
}

package welrano;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless mode and sends it keys
 * through the emulator's display, which hands them to the canvas's keyPressed and keyReleased.
 */
final class Phone {

    static WelranoMIDlet midlet;

    static synchronized WelranoMIDlet start() {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "welrano.WelranoMIDlet"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof WelranoMIDlet);
            midlet = (WelranoMIDlet) MIDletBridge.getCurrentMIDlet();
            waitFor(() -> midlet.stage == 6 && Display.getDisplay(midlet).getCurrent() == WelranoMIDlet.canvas);
        }
        return midlet;
    }

    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20);
    }

    static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses and releases a key, then waits for the condition. */
    static void key(int code, BooleanSupplier then) {
        press(code);
        release(code);
        waitFor(then);
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
    }

    static void release(int code) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
    }

    /** Waits for the clock thread to paint the canvas n more times. */
    static void frames(int n) {
        // animTick flips on every paint of the game canvas
        for (int i = 0; i < n; i++) {
            boolean now = WelranoCanvas.animTick;
            waitFor(() -> WelranoCanvas.animTick != now);
        }
    }

    /** From the title screen to the main menu, on the given slot. */
    static GameScreen toMenuSlot(int slot) {
        key(53, () -> midlet.gameScreen.state == 1);
        key(53, () -> midlet.gameScreen.state == 2);
        return menuSlot(slot);
    }

    static GameScreen menuSlot(int slot) {
        GameScreen menu = midlet.gameScreen;
        while (menu.selectedOption != slot) {
            int was = menu.selectedOption;
            key(54, () -> menu.selectedOption != was);
        }
        return menu;
    }

    /** From level select (or a level loading) into play. */
    static GameScreen2 play() {
        GameScreen2 game = midlet.gameScreen2;
        if (game.state == 9) {
            key(53, () -> game.state == 5);
        }
        waitFor(() -> game.state == 5 && !game.loading);
        key(53, () -> game.state == 6);
        return game;
    }

    /** One game tick a paint: a shorter clock runs the same game faster. */
    static void fast() {
        WelranoMIDlet.canvas.clock.setInterval(10);
    }

    /**
     * Plays the loaded level with no bulls left to count until one escapes; a knocked-down runner
     * retries the level with 5. Returns the score on the level-clear screen.
     */
    static int clearLevel() {
        GameScreen2 game = midlet.gameScreen2;
        while (true) {
            waitFor(() -> game.state == 5 && !game.loading);
            game.world.escapeBudget = 0;
            play();
            fast();
            waitFor(() -> game.state == 10 || game.state == 2, 180);
            if (game.state == 10) {
                return GameScreen2.score;
            }
            key(53, () -> game.state == 5);
        }
    }
}

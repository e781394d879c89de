package welrano;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9 of shared/JOBS.md; it ends the MIDlet, so it has a JVM of its own. */
public class ExitJobTest {

    @Test
    public void exitAsksThenEndsTheMidlet() {
        WelranoMIDlet midlet = Phone.start();
        GameScreen menu = Phone.toMenuSlot(8);
        Phone.key(53, () -> menu.state == 11);
        Phone.key(52, () -> menu.state == 2);
        Phone.key(53, () -> menu.state == 11);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        // notifyDestroyed hands the phone back to the emulator's launcher
        Phone.press(54);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}

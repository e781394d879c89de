/*
 * Drives the running MIDlet through its title, intro, main menu and each menu sub-screen. It sends
 * MIDP number-key codes through Phone and polls the screens' public fields until the expected
 * state appears. All jobs share one MIDlet held in a static field, and the name-ascending order
 * fixed on the class makes each job start where the previous one left off. For example, job02
 * leaves the menu in state 2, and later jobs reach their slot from there with Phone.menuSlot. A
 * step that never reaches its state fails by Phone's timeout, not by an assertion.
 */
package welrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1-8 and 16 of shared/JOBS.md, one step after another in one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    /**
     * Phone.start launches the emulator only on its first call and afterwards returns the same
     * MIDlet, so screen state carries from job to job.
     */
    static WelranoMIDlet midlet = Phone.start();

    @Test
    public void job01_startRunsTheLoadingStepsThenTheTitle() {
        // Phone.start already waited for stage 6 and the canvas to be current; state 0 places the
        // game screen on its first screen before any key.
        assertEquals(6, midlet.stage);
        assertSame(WelranoMIDlet.canvas, Display.getDisplay(midlet).getCurrent());
        assertEquals(0, midlet.gameScreen.state);
        // The start-up steps must have loaded each of the first 46 text entries; the index goes
        // into the message so a failure names the missing one.
        for (int i = 0; i < 46; i++) {
            assertNotNull("text entry " + i, WelranoMIDlet.textBank.entries[i]);
        }
    }

    @Test
    public void job02_titleThenIntroThenMenu() {
        // Code 53 is MIDP's key 5; each press moves one screen on, title to state 1, then to the
        // menu in state 2, on slot 1.
        Phone.key(53, () -> midlet.gameScreen.state == 1);
        Phone.key(53, () -> midlet.gameScreen.state == 2);
        assertEquals(1, midlet.gameScreen.selectedOption);
    }

    @Test
    public void job03_menuSkipsDisabledSlotsAndWraps() {
        GameScreen menu = midlet.gameScreen;
        // Key 6 (code 54) steps forward; the expected slots leave out 5 and run from 8 back to 1,
        // so the end wraps to the start.
        for (int slot : new int[]{2, 3, 4, 6, 7, 8, 1}) {
            Phone.key(54, () -> menu.selectedOption == slot);
        }
        // Key 4 (code 52) steps back, from 1 round to 8, again passing over 5, and ends on slot 4
        // for job06.
        for (int slot : new int[]{8, 7, 6, 4}) {
            Phone.key(52, () -> menu.selectedOption == slot);
        }
        Phone.waitFor(() -> WelranoCanvas.shk);
        // Entry 4 joined with an empty second part must still begin with byte 43 and end with 42.
        byte[] shown = WelranoCanvas.joinText(WelranoMIDlet.textBank.getEntry((short) 4), new byte[0], true);
        assertEquals(43, shown[0]);
        assertEquals(42, shown[shown.length - 1]);
    }

    @Test
    public void job04_instructionsPageOnAndBack() {
        // Slot 2 opens the paged state 3: key 6 turns forward, key 4 turns back, and key 4 on page
        // 0 returns to the menu.
        GameScreen menu = Phone.menuSlot(2);
        Phone.key(53, () -> menu.state == 3);
        Phone.key(54, () -> WelranoCanvas.pageIndex == 1);
        Phone.key(52, () -> WelranoCanvas.pageIndex == 0);
        Phone.key(52, () -> menu.state == 2);
        // Reopening the screen starts again at page 0.
        Phone.key(53, () -> menu.state == 3 && WelranoCanvas.pageIndex == 0);
        Phone.key(54, () -> WelranoCanvas.pageIndex == 1);
        Phone.frames(2);
        // On the last page key 6 leaves for the menu, and pageIndex is left at 1 rather than
        // reset.
        Phone.key(54, () -> menu.state == 2);
        assertEquals(1, WelranoCanvas.pageIndex);
    }

    @Test
    public void job05_controlsAndBack() {
        GameScreen menu = Phone.menuSlot(3);
        Phone.key(53, () -> menu.state == 4);
        Phone.key(52, () -> menu.state == 2);
    }

    @Test
    public void job06_musicFlagIsStored() {
        // Key 5 on slot 4 flips musicOn and its stored flag together without leaving the menu; two
        // presses restore music on, which job16 relies on.
        GameScreen menu = Phone.menuSlot(4);
        assertTrue(RecordStoreSettings.musicOn);
        Phone.key(53, () -> !RecordStoreSettings.musicOn);
        assertFalse(RecordStoreSettings.readFlag(RecordStoreSettings.musicFlagRecordId));
        Phone.key(53, () -> RecordStoreSettings.musicOn);
        assertTrue(RecordStoreSettings.readFlag(RecordStoreSettings.musicFlagRecordId));
        assertEquals(2, menu.state);
    }

    @Test
    public void job07_creditsScrollUp() {
        GameScreen menu = Phone.menuSlot(6);
        Phone.key(53, () -> menu.state == 5);
        Phone.frames(5);
        // Five painted frames after opening, the credits offset must have reached at least 28 + 5
        // = 33.
        assertTrue(menu.scrollOffset >= 28 + 5);
        Phone.key(52, () -> menu.state == 2);
    }

    @Test
    public void job08_highScoreShowsTheStoredBest() {
        GameScreen menu = Phone.menuSlot(7);
        Phone.key(53, () -> menu.state == 6);
        // The screen must show exactly the best score stored in its record.
        assertEquals(RecordStoreSettings.readInt(RecordStoreSettings.bestScoreRecordId), menu.highScore);
        Phone.key(52, () -> menu.state == 2);
    }

    @Test
    public void job16_soundCallsReturnWithoutPlayers() {
        // Music is on again after job06's two toggles, so the play calls below take their music-on
        // path.
        assertTrue(RecordStoreSettings.musicOn);
        for (String name : new String[]{"main.mid", "about.mid", "item.amr", "golpe.amr", "muerto.amr"}) {
            assertNotNull(name, getClass().getResourceAsStream("/welrano/snd/" + name));
        }
        assertEquals(2, SoundPlayer.midiPlayers.length);
        // Tracks 0 to 4 map to the five files checked above; each call must return without
        // throwing.
        for (byte track = 0; track < 5; track++) {
            SoundPlayer.playOnce(track);
        }
        SoundPlayer.release();
        // A call after release, with a track number past the five, must also return, and nothing
        // is left playing.
        SoundPlayer.playOnce((byte) 100);
        assertFalse(SoundPlayer.playing);
    }
}

/*
 * Plays through level select, steering, the pause menu, game over, level clear and the ending, as
 * successive jobs on the MIDlet Phone.start shares. The fixed name order makes each job start in
 * the state the previous one leaves, from job10's play state through job13's high-score screen.
 * job15 then checks what the earlier jobs wrote to the record store. The static best carries the
 * highest score seen in job13 and job14 into job15. Progress is seen by polling public fields of
 * GameScreen2, GameWorld and RecordStoreSettings.
 */
package welrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 10-15 of shared/JOBS.md, one step after another in one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {

    static WelranoMIDlet midlet = Phone.start();
    /**
     * The game screen object is read once; jobs rely on the MIDlet keeping the same instance.
     */
    static GameScreen2 game = midlet.gameScreen2;
    /**
     * Set by job13 and raised only through Math.max in job14, then compared with the reloaded
     * score in job15.
     */
    static int best = 0;

    @Test
    public void job10_levelSelectMovesAmongUnlockedLevels() {
        // levels 1 to 3 unlocked, as an earlier start left them in the record store
        RecordStoreSettings.writeInt(RecordStoreSettings.unlockedLevelRecordId, 2);
        // Constructing RecordStoreSettings reloads its static fields from the store, so the
        // written unlock value acts as if found at a fresh start.
        new RecordStoreSettings();
        Phone.toMenuSlot(1);
        // Slot 1 switches the canvas to screen state 1 and level select, state 9, opened on the
        // highest unlocked index, 2.
        Phone.key(53, () -> WelranoMIDlet.canvas.screenState == 1 && game.state == 9);
        assertEquals(2, GameScreen2.menuLevel);
        // Key 8 (code 56) from index 2 wraps to 0, and key 2 (code 50) wraps back to 2 and then
        // steps down, so movement stays within indexes 0 to 2.
        Phone.key(56, () -> GameScreen2.menuLevel == 0);
        Phone.key(50, () -> GameScreen2.menuLevel == 2);
        Phone.key(50, () -> GameScreen2.menuLevel == 1);
        Phone.key(56, () -> GameScreen2.menuLevel == 2);
        // Key 6 here starts the selected level, index 2, in its loading state 5.
        Phone.key(54, () -> game.state == 5);
        assertEquals(2, GameScreen2.currentLevel);
        Phone.play();
    }

    @Test
    public void job11_playSteersSprintsAndShowsTheTitle() {
        GameWorld world = game.world;
        // Slot 0 is the runner: holding key 4 gives state 4 and moves it left, and release returns
        // it to state 0.
        int x = world.posX[0];
        Phone.press(52);
        Phone.waitFor(() -> world.state[0] == 4 && world.posX[0] < x);
        Phone.release(52);
        Phone.waitFor(() -> world.state[0] == 0);
        int left = world.posX[0];
        Phone.press(54);
        Phone.waitFor(() -> world.state[0] == 3 && world.posX[0] > left);
        Phone.release(54);
        Phone.press(56);
        Phone.waitFor(() -> world.state[0] == 2);
        Phone.release(56);
        // Holding key 5 gives state 5, brings a type 3 entity alive and draws energy below its
        // full 240.
        Phone.press(53);
        Phone.waitFor(() -> world.state[0] == 5 && hasAlive(world, 3));
        Phone.waitFor(() -> world.energy < 240);
        Phone.release(53);
        // The summed y of the other type 1 and 2 entities must change, so they keep moving; the
        // title's frame count must then reach 30.
        int others = othersY(world);
        Phone.waitFor(() -> othersY(world) != others);
        Phone.waitFor(() -> game.titleFramesShown == 30);
    }

    static int othersY(GameWorld world) {
        // Slot 0 is left out so the runner's own motion cannot change the sum; only a change is
        // checked, not a value.
        int sum = 0;
        for (int k = 1; k < 25; k++) {
            if (world.alive[k] && (world.type[k] == 1 || world.type[k] == 2)) {
                sum += world.posY[k];
            }
        }
        return sum;
    }

    static boolean hasAlive(GameWorld world, int type) {
        // Unlike othersY, this scans slot 0 too.
        for (int k = 0; k < 25; k++) {
            if (world.alive[k] && world.type[k] == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void job12_pauseMenu() {
        // Code -6 opens the pause menu, state 1, at index 0; key 6 goes from 0 straight to 2, and
        // pressing 5 there turns music off, which job15 reads back.
        Phone.key(-6, () -> game.state == 1);
        assertEquals(0, game.selectedIndex);
        Phone.key(54, () -> game.selectedIndex == 2);
        Phone.key(53, () -> !RecordStoreSettings.musicOn);
        Phone.key(54, () -> game.selectedIndex == 4);
        // Index 4 opens the question state 7; key 4 answers back into the pause menu.
        Phone.key(53, () -> game.state == 7);
        Phone.key(52, () -> game.state == 1);
        // Index 5 opens state 4, and from 5 key 6 wraps to index 0, whose key 5 resumes play.
        Phone.key(54, () -> game.selectedIndex == 5);
        Phone.key(53, () -> game.state == 4);
        Phone.key(52, () -> game.state == 1);
        Phone.key(54, () -> game.selectedIndex == 0);
        Phone.key(53, () -> game.state == 6);
        // Pausing the app from the emulator during play must bring up the pause menu.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        Phone.waitFor(() -> game.state == 1);
        // Code -7 puts the selection on index 2, and key 4 from there goes back to 0.
        Phone.key(-7, () -> game.selectedIndex == 2);
        Phone.key(52, () -> game.selectedIndex == 0);
        Phone.key(53, () -> game.state == 6);
    }

    @Test
    public void job13_gameOverRetriesOrStoresTheBest() {
        // A 10 ms clock and key 8 held bring game over, state 2, within 180 s, with the runner in
        // mode 9; key 5 then retries the same level.
        Phone.fast();
        Phone.press(56);
        Phone.waitFor(() -> game.state == 2, 180);
        Phone.release(56);
        assertEquals(9, game.world.mode[0]);
        Phone.key(53, () -> game.state == 5);
        assertEquals(2, GameScreen2.currentLevel);
        Phone.play();
        Phone.fast();
        Phone.press(56);
        Phone.waitFor(() -> game.state == 2, 180);
        Phone.release(56);
        // The second run's score must beat the stored best; key 4 then leaves for the main menu's
        // high-score screen, which shows and stores it.
        best = GameScreen2.score;
        assertTrue(best > RecordStoreSettings.score);
        Phone.key(52, () -> WelranoMIDlet.canvas.screenState == 0 && midlet.gameScreen.state == 6);
        assertEquals(best, midlet.gameScreen.highScore);
        assertEquals(best, RecordStoreSettings.readInt(RecordStoreSettings.bestScoreRecordId));
    }

    @Test
    public void job14_levelClearUnlocksTheNextThenTheEnding() {
        Phone.key(52, () -> midlet.gameScreen.state == 2);
        Phone.key(53, () -> WelranoMIDlet.canvas.screenState == 1 && game.state == 9);
        Phone.key(53, () -> game.state == 5);
        // clearLevel returns the level-clear score; the next key 5 loads index 3, and the unlock
        // record now reads 3.
        best = Math.max(best, Phone.clearLevel());
        Phone.key(53, () -> game.state == 5);
        assertEquals(3, GameScreen2.currentLevel);
        assertEquals(3, RecordStoreSettings.readInt(RecordStoreSettings.unlockedLevelRecordId));
        // back to the main menu through the pause menu's question
        Phone.play();
        Phone.key(-6, () -> game.state == 1);
        // Key 4 moves up from index 0 to 5 and then 4, the reverse of job12's path; key 6 on the
        // question leaves for the main menu.
        Phone.key(52, () -> game.selectedIndex == 5);
        Phone.key(52, () -> game.selectedIndex == 4);
        Phone.key(53, () -> game.state == 7);
        Phone.key(54, () -> WelranoMIDlet.canvas.screenState == 0);
        // The menu state returned to depends on fromRetry, 6 when set and 2 otherwise; from 6, key
        // 4 goes back to 2.
        assertEquals(midlet.fromRetry ? 6 : 2, midlet.gameScreen.state);
        if (midlet.fromRetry) {
            Phone.key(52, () -> midlet.gameScreen.state == 2);
        }
        // the seventh level unlocked, as a later start would find it in the store
        RecordStoreSettings.writeInt(RecordStoreSettings.unlockedLevelRecordId, 6);
        new RecordStoreSettings();
        Phone.key(53, () -> WelranoMIDlet.canvas.screenState == 1 && game.state == 9);
        // Level select now opens on index 6, and key 5 starts it.
        Phone.key(53, () -> game.state == 5 && GameScreen2.currentLevel == 6);
        best = Math.max(best, Phone.clearLevel());
        // After the seventh level is cleared, key 5 leads to the ending, state 11, and key 6
        // leaves it for the main menu.
        Phone.key(53, () -> game.state == 11);
        Phone.key(54, () -> WelranoMIDlet.canvas.screenState == 0);
        assertEquals(midlet.fromRetry ? 6 : 2, midlet.gameScreen.state);
    }

    @Test
    public void job15_settingsAndScoresAreReadBack() {
        // The fields are overwritten first, so the checks pass only if the constructor reads them
        // back: music off from job12, best from job13 and job14, unlock index 6 from job14.
        RecordStoreSettings.musicOn = true;
        RecordStoreSettings.score = -1;
        RecordStoreSettings.unlockedLevel = -1;
        new RecordStoreSettings();
        assertFalse(RecordStoreSettings.musicOn);
        assertEquals(best, RecordStoreSettings.score);
        assertEquals(6, RecordStoreSettings.unlockedLevel);
    }
}

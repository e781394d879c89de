/*
 * Checks single rules the jobs rest on: digit conversion, page splitting and text joining in
 * WelranoCanvas, entry splitting in TextBank, and the record formats in RecordStoreSettings. It
 * also covers GameWorld's reset, spawn, collision, escape and pickup rules, and ClockThread's
 * countdown. Most tests build their own GameWorld or TextBank, while the MIDlet from Phone.start
 * supplies the record store, the display and the GameScreen2 these reach. Private GameWorld
 * methods are invoked by name through reflection with call. Static fields such as pageIndex and
 * currentLevel are shared, so tests that change them put them back.
 */
package welrano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on, with the MIDlet running for the record store and the display. */
public class RulesTest {

    static WelranoMIDlet midlet = Phone.start();

    /**
     * Invokes the first declared method with this name, whatever its parameters, after making it
     * accessible. Boxed ints in args are unwrapped by reflection for int parameters. An overloaded
     * name would take whichever match getDeclaredMethods lists first.
     */
    static Object call(GameWorld world, String name, Object... args) throws Exception {
        for (Method m : GameWorld.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(world, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void toDigitsDropsTheSignAndPadsOnlyWhenAsked() {
        // Digits come most significant first; 0 without padding gives an empty array, and -305
        // with padding drops the sign and gets leading zeros up to five digits.
        assertArrayEquals(new byte[]{3, 0, 5}, WelranoCanvas.toDigits(305, false));
        assertArrayEquals(new byte[]{1, 2, 0, 0, 7}, WelranoCanvas.toDigits(12007, false));
        assertArrayEquals(new byte[]{0, 0, 3, 0, 5}, WelranoCanvas.toDigits(-305, true));
        assertArrayEquals(new byte[0], WelranoCanvas.toDigits(0, false));
    }

    @Test
    public void splitPagesCutsAfterTheLastSpaceAndDrawPageFindsTheLastPage() {
        // Byte 100 is the break point: with width 4, pieces end after the last 100 that fits,
        // giving 10 11 100 first and the unbroken 16 17 last.
        byte[] text = {10, 11, 100, 12, 13, 100, 14, 15, 100, 16, 17};
        byte[][] pieces = WelranoCanvas.splitPages(text, 4);
        assertEquals(4, pieces.length);
        assertArrayEquals(new byte[]{10, 11, 100}, pieces[0]);
        assertArrayEquals(new byte[]{14, 15, 100}, pieces[2]);
        assertArrayEquals(new byte[]{16, 17}, pieces[3]);
        Graphics g = Image.createImage(176, 208).getGraphics();
        // drawPage reads the shared static pageIndex, so it is set for each call and put back to 0
        // afterwards.
        WelranoCanvas.pageIndex = 0;
        assertFalse(WelranoCanvas.drawPage(g, text, 10, 3, 4, 10, (byte) 16, false));
        WelranoCanvas.pageIndex = 1;
        assertTrue(WelranoCanvas.drawPage(g, text, 10, 3, 4, 10, (byte) 16, false));
        WelranoCanvas.pageIndex = 0;
    }

    @Test
    public void longTextsJoinAndAHalfOpeningWithItsOnlySpaceIsNotSplitAgain() {
        // Joining 128 and 1 bytes keeps all 129.
        assertEquals(129, WelranoCanvas.joinText(new byte[128], new byte[1], false).length);
        // 101 bytes with one 100, at index 50; drawText must return without throwing on this text.
        byte[] text = new byte[101];
        Arrays.fill(text, (byte) 10);
        text[50] = 100;
        WelranoCanvas.drawText(Image.createImage(176, 208).getGraphics(), text, 88, 100, (byte) 16, false, false);
    }

    @Test
    public void splitEntriesKeepsOneByteEntriesAndStopsAtTwoSeparatorsAndRawModeKeepsAFullBuffer() throws Exception {
        TextBank bank = new TextBank("tx", true);
        bank.entries = new byte[48][];
        // 101 ends each entry; the lone 15 stays an entry of its own, and two 101s in a row stop
        // the split, so 18 is never stored.
        byte[] data = {10, 11, 101, 12, 13, 14, 101, 15, 101, 16, 17, 101, 101, 18, 101};
        bank.splitEntries(data, data.length);
        assertArrayEquals(new byte[]{10, 11}, bank.entries[0]);
        assertArrayEquals(new byte[]{12, 13, 14}, bank.entries[1]);
        assertArrayEquals(new byte[]{15}, bank.entries[2]);
        assertArrayEquals(new byte[]{16, 17}, bank.entries[3]);
        assertNull(bank.entries[4]);
        // Index 60, past the 48 entries, reads as three zero bytes instead of null.
        assertArrayEquals(new byte[]{0, 0, 0}, bank.getEntry((short) 60));
        // a resource that fills the 3000-byte read buffer, beside the test classes
        File full = new File(RulesTest.class.getResource("RulesTest.class").toURI().resolve("dat/full"));
        // The file is written under the compiled test classes at dat/full, where TextBank finds
        // resource "full"; all 3000 bytes must land in entry 0.
        full.getParentFile().mkdirs();
        Files.write(full.toPath(), new byte[3000]);
        assertEquals(3000, new TextBank("full", true).entries[0].length);
    }

    @Test
    public void pauseBeforeTheLoadingStepsBuildTheGameLeavesItUnbuilt() {
        // A MIDlet that was never started has no GameScreen2, and pauseApp must leave it null
        // rather than build one.
        WelranoMIDlet early = new WelranoMIDlet();
        early.pauseApp();
        assertNull(early.gameScreen2);
    }

    @Test
    public void recordsHoldIntsAsDecimalTextAndFlagsAsOneByte() throws Exception {
        // An int is stored as its decimal text, so 150 becomes the bytes of "150" in store
        // reg0011.
        RecordStoreSettings.writeInt(RecordStoreSettings.levelRecordId, 150);
        RecordStore store = RecordStore.openRecordStore("reg0011", false);
        assertArrayEquals("150".getBytes(), store.getRecord(RecordStoreSettings.levelRecordId));
        store.closeRecordStore();
        assertEquals(150, RecordStoreSettings.readInt(RecordStoreSettings.levelRecordId));

        // writeFlag also updates the matching static, soundOn, besides the record.
        RecordStoreSettings.writeFlag(RecordStoreSettings.soundFlagRecordId, true);
        assertTrue(RecordStoreSettings.soundOn);
        assertTrue(RecordStoreSettings.readFlag(RecordStoreSettings.soundFlagRecordId));
        RecordStoreSettings.writeFlag(RecordStoreSettings.soundFlagRecordId, false);
        assertFalse(RecordStoreSettings.soundOn);
        assertFalse(RecordStoreSettings.readFlag(RecordStoreSettings.soundFlagRecordId));
        // "1" as text is not the one-byte flag, and a missing record reads as off
        RecordStoreSettings.writeInt(RecordStoreSettings.levelRecordId, 1);
        assertFalse(RecordStoreSettings.readFlag(RecordStoreSettings.levelRecordId));
        assertFalse(RecordStoreSettings.readFlag(999));
    }

    @Test
    public void resetSetsTheLevelsDensityAndTheRunner() {
        // At level 4, reset allows 3 bulls, gives an escape budget of 21, and allows 8 of type 1
        // with 3 to 7 placed. It also gives 5 lives, energy 240, a grounded runner in mode 2, and
        // type 5 in slot 1. currentLevel goes back to 0 before the asserts, so a failure cannot
        // leave it changed.
        GameWorld world = new GameWorld(midlet);
        GameScreen2.currentLevel = 4;
        world.reset();
        GameScreen2.currentLevel = 0;
        assertEquals(3, world.maxTypeTwoCount);
        assertEquals(21, world.escapeBudget);
        assertEquals(8, world.maxTypeOneCount);
        assertTrue(world.typeOneCount >= 3 && world.typeOneCount <= 7);
        assertEquals(5, world.lives);
        assertEquals(240, world.energy);
        assertFalse(world.airborne[0]);
        assertEquals(2, world.mode[0]);
        assertEquals(5, world.type[1]);
    }

    @Test
    public void spawnKeepsTheBullLimitAndNeedsAFreeSlot() {
        GameWorld world = new GameWorld(midlet);
        world.reset();
        // spawn returns the new slot or -1; a third bull gets -1 although slots are free, and the
        // slot after the second bull stays empty.
        assertEquals(2, world.maxTypeTwoCount);
        assertTrue(world.spawn(2, 50, 0, 0) > 0);
        int slot = world.spawn(2, 60, 0, 0);
        assertTrue(slot > 0);
        assertEquals(-1, world.spawn(2, 70, 0, 0));
        assertEquals(2, world.typeTwoCount);
        assertFalse(world.alive[slot + 1]);
        // Type 3 spawns continue until -1, after which all 25 slots, slot 0 included, are alive.
        while (world.spawn(3, 0, 0, 0) != -1) {
            // fills every slot
        }
        for (int k = 0; k < 25; k++) {
            assertTrue(world.alive[k]);
        }
    }

    @Test
    public void collidesCountsTouchingEdgesAndShiftsTheFirstSlot() throws Exception {
        GameWorld world = new GameWorld(midlet);
        // Type 1 at (50,100) and type 2 at (69,140): a y gap of 40 and an x gap of 19 still count
        // as touching, 41 or 20 do not. The third argument shifts only the first slot, so shifting
        // slot 2 by 1 brings x 70 back in, while shifting slot 3 moves it away.
        world.type[2] = 1;
        world.posX[2] = 50;
        world.posY[2] = 100;
        world.type[3] = 2;
        world.posX[3] = 69;
        world.posY[3] = 140;
        assertEquals(true, call(world, "collides", 2, 3, 0, 0));
        world.posY[3] = 141;
        assertEquals(false, call(world, "collides", 2, 3, 0, 0));
        world.posY[3] = 140;
        world.posX[3] = 70;
        assertEquals(false, call(world, "collides", 2, 3, 0, 0));
        assertEquals(true, call(world, "collides", 2, 3, 1, 0));
        assertEquals(false, call(world, "collides", 3, 2, 1, 0));
    }

    @Test
    public void everyOverlappingPairIsResolvedAndARunnerHitLowGetsHalfTheBullsPush() throws Exception {
        GameWorld world = new GameWorld(midlet);
        world.reset();
        for (int k = 1; k < 25; k++) {
            world.alive[k] = false;
        }
        // a pair with a knocked-back runner is skipped, a later pair is still pushed apart
        int knocked = world.spawn(1, 40, 20, 0);
        world.spawn(1, 45, 20, 0);
        // Mode 7 on one member makes resolveCollisions skip the first pair; the second pair at y
        // 80 must still be pushed apart.
        world.mode[knocked] = 7;
        int a = world.spawn(1, 40, 80, 0);
        int b = world.spawn(1, 45, 80, 0);
        call(world, "resolveCollisions");
        assertEquals(false, call(world, "collides", a, b, 0, 0));
        for (int k = 1; k < 25; k++) {
            world.alive[k] = false;
        }
        // Runner at (50,120) and a bull at (60,110) moving right at 6: the hit puts the runner in
        // mode 7 and pushes it left.
        world.posX[0] = 50;
        world.posY[0] = 120;
        int bull = world.spawn(2, 60, 110, 0);
        world.velX[bull] = 6;
        call(world, "resolveCollisions");
        assertEquals(7, world.mode[0]);
        // (6 + 2) * 2, four times as hard, halved, to the left, a quarter of it as speed
        assertEquals(-8, world.velX[0]);
    }

    @Test
    public void escapedBullsUseTheBudgetThenClearTheLevel() throws Exception {
        GameWorld world = new GameWorld(midlet);
        world.reset();
        // removeOffscreen changes the shared GameScreen2's state, so the screen is put in play
        // state 6 first.
        midlet.gameScreen2.state = 6;
        world.escapeBudget = 1;
        int score = GameScreen2.score;
        // A bull at y -61 escapes: it is removed, uses one of the budget and adds 10 points, and
        // with budget 0 left the level goes on.
        int bull = world.spawn(2, 50, -61, 0);
        call(world, "removeOffscreen");
        assertFalse(world.alive[bull]);
        assertEquals(0, world.escapeBudget);
        assertEquals(score + 10, GameScreen2.score);
        assertEquals(6, midlet.gameScreen2.state);
        // a dead runner's escapes cost nothing
        world.mode[0] = 9;
        // y 700 is off screen too, but with the runner in mode 9 neither the budget nor the state
        // changes.
        bull = world.spawn(2, 50, 700, 0);
        call(world, "removeOffscreen");
        assertFalse(world.alive[bull]);
        assertEquals(6, midlet.gameScreen2.state);
        world.mode[0] = 2;
        bull = world.spawn(2, 50, -61, 0);
        call(world, "removeOffscreen");
        // With the runner back in mode 2 and the budget at 0, the next escape clears the level,
        // state 10.
        assertEquals(10, midlet.gameScreen2.state);
    }

    @Test
    public void pickupsGiveEnergyLivesOrPoints() throws Exception {
        GameWorld world = new GameWorld(midlet);
        world.reset();
        world.tick = 1;
        world.energy = 10;
        world.lives = 1;
        int score = GameScreen2.score;
        // Each pickup is placed on the runner: type 6 refills energy from 10 to 240 and gives 50
        // points, type 7 raises lives from 1 to 5, and the three together give 300 points.
        int energy = world.spawn(6, world.posX[0], world.posY[0], 0);
        call(world, "spawnAndPickups");
        assertFalse(world.alive[energy]);
        assertEquals(240, world.energy);
        assertEquals(score + 50, GameScreen2.score);
        world.spawn(7, world.posX[0], world.posY[0], 0);
        call(world, "spawnAndPickups");
        assertEquals(5, world.lives);
        world.spawn(8, world.posX[0], world.posY[0], 0);
        call(world, "spawnAndPickups");
        assertEquals(score + 300, GameScreen2.score);
    }

    @Test
    public void clockTakesASecondEachThousandMillisAndBorrowsAMinute() {
        // Counting down from zero, the first 1000 ms taken borrow a minute: seconds become 59,
        // minutes -1 and elapsedMillis returns to 0.
        ClockThread clock = new ClockThread(WelranoMIDlet.canvas, 250);
        Phone.waitFor(() -> clock.seconds != 0);
        clock.running = false;
        assertEquals(59, clock.seconds);
        assertEquals(-1, clock.minutes);
        assertEquals(0, clock.elapsedMillis);
    }
}

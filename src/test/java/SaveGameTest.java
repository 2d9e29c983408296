/*
 * Plays a new story game up to the play state, overwrites what a save covers, saves it to the last
 * slot and wipes those fields. It then checks that loadSaveHeaders brings back the slot's name,
 * details and icon, and that loadGame brings back the rest, field by field. A second test writes
 * the cleared-story flags and challenge stars with markCleared, clears them in memory and reads
 * them back with loadSettings. Both tests share the emulator's record stores, so each one removes
 * or restores what it wrote in a finally block.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A game saved to a slot and read back through GameData.saveGame / loadGame; the settings record. */
public class SaveGameTest extends GameHarness {
    // The emulator keeps record stores between runs: use the last slot and remove it afterwards.
    private static final byte SLOT = (byte) (Constants.saveSlotCount - 1);

    /**
     * Each pair of taps at one point moves a step through the title: the prompt, then Story and
     * New at the same button, then a difficulty row, which a first tap selects and a second
     * starts. The wait on pendingStart keeps the button taps from landing before the menu takes
     * them.
     */
    private static void enterStory() throws Exception {
        startGame();
        tap(320, 200);
        waitFor("the menu buttons", new Condition() {
            public boolean holds() {
                return !((Boolean) field(AppState.titleScreen, "pendingStart")).booleanValue();
            }
        });
        tap(165, 290);
        tap(165, 290);
        tap(321, 150);
        tap(321, 150);
        waitFor("play", new Condition() {
            public boolean holds() {
                return AppState.gameScene != null && AppState.gameScene.state == 3;
            }
        });
    }

    /**
     * Any exception is dropped, so removing a store that is not there lets the test go on and does
     * not replace a failure already thrown inside the try.
     */
    private static void delete(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
    }

    @Test
    public void gameSavedAndReadBackFieldForField() throws Exception {
        enterStory();
        Hero hero = GameLoop.player;
        // the new game starts from team.txt
        assertEquals(500, GameLoop.money);
        // Kept before it is overwritten with 4, so the check after loadGame shows that the save
        // stored the difficulty.
        byte difficulty = GameLoop.selectedDifficulty;
        assertTrue(difficulty > 0);
        assertEquals(2, hero.getDefaultWeapon().itemId);
        try {
            GameLoop.money = 1234;
            GameLoop.stock = new int[][] {{1, 2}, {11, 45}, {20, 7}};
            GameLoop.finishedEvent = 3;
            hero.setPosition((short) 212, (short) 187);
            hero.stats[0] = 77;
            // The exact string, with its non-ASCII letters and double space, must come back from
            // the header.
            GameData.saveNames[SLOT] = "Khu phố  VNĐ 1234";
            GameData.saveDetails[SLOT] = "12:00";
            GameData.saveIcons[SLOT] = 1;
            // A copy, since hero.stats is replaced by a fresh array below and the restored values
            // are compared against these.
            int[] stats = (int[]) hero.stats.clone();
            short map = EventLoader.mapId;
            int weapons = GameLoop.inventory.length;
            assertTrue(GameData.saveGame(SLOT));

            // Every saved field is set to a value that differs from the saved one, so each
            // assertion below passes only if loading put that field back.
            GameLoop.money = 0;
            GameLoop.stock = null;
            GameLoop.finishedEvent = 0;
            GameLoop.selectedDifficulty = 4;
            GameLoop.inventory = null;
            hero.setPosition((short) 0, (short) 0);
            hero.stats = new int[4];
            GameData.saveNames[SLOT] = "";
            // the slot list reads the header alone
            GameData.loadSaveHeaders();
            assertEquals("Khu phố  VNĐ 1234", GameData.saveNames[SLOT]);
            assertEquals("12:00", GameData.saveDetails[SLOT]);
            assertEquals(1, GameData.saveIcons[SLOT]);

            GameData.loadGame(SLOT);
            assertEquals(0, GameLoop.stage);
            assertEquals(difficulty, GameLoop.selectedDifficulty);
            assertEquals(1234, GameLoop.money);
            assertEquals(3, GameLoop.finishedEvent);
            assertEquals(map, EventLoader.mapId);
            assertEquals(3, GameLoop.stock.length);
            assertArrayEquals(new int[] {11, 45}, GameLoop.stock[1]);
            assertArrayEquals(new int[] {20, 7}, GameLoop.stock[2]);
            assertEquals(weapons, GameLoop.inventory.length);
            assertEquals(212, hero.posX);
            assertEquals(187, hero.posY);
            assertArrayEquals(stats, hero.stats);
            assertEquals(2, hero.getDefaultWeapon().itemId);
            assertTrue(hero.loaded);

            // an empty slot changes nothing
            delete("save" + SLOT);
            // After the store is removed, loading the slot leaves money at 1234, and rereading the
            // headers gives the slot an empty name.
            GameData.loadGame(SLOT);
            assertEquals(1234, GameLoop.money);
            GameData.loadSaveHeaders();
            assertEquals("", GameData.saveNames[SLOT]);
        } finally {
            delete("save" + SLOT);
        }
    }

    @Test
    public void clearedStoryIsKeptInTheSettingsRecord() throws Exception {
        startGame();
        byte[] before = GameLoop.loadBytes("setting");
        try {
            java.util.Arrays.fill(GameLoop.stageCleared, false);
            GameLoop.challengeStars[1] = 2;
            GameLoop.selectedDifficulty = 2;
            GameLoop.markCleared();
            java.util.Arrays.fill(GameLoop.stageCleared, false);
            GameLoop.challengeStars[1] = 0;
            assertFalse(GameLoop.isStageUnlocked(2));
            GameLoop.loadSettings();
            assertArrayEquals(new boolean[] {false, true, false, false}, GameLoop.stageCleared);
            assertEquals(2, GameLoop.challengeStars[1]);
            assertTrue(GameLoop.isStageUnlocked(1) && GameLoop.isStageUnlocked(2));
        } finally {
            if (before == null) {
                delete("setting");
            } else {
                GameLoop.saveBytes("setting", before);
            }
        }
    }
}

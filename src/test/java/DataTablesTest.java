import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The data files as the title loads them, the text rules they rest on, the stage unlocks. */
public class DataTablesTest extends GameHarness {
    private static void assertIn(String what, short[] ids, int id) {
        // indexOfShort gives a negative index for an id that is not in the table.
        assertTrue(what + " " + id, GameData.indexOfShort(ids, id) >= 0);
    }

    @Test
    public void dataFilesLoadWithIdsThatAgree() throws Exception {
        startGame();
        // difficuity: four rows; the bought one (4) is not playable until bought
        assertArrayEquals(new short[] {1, 2, 3, 4}, GameData.difficultyIds);
        assertEquals("Vô hạn", GameData.difficultyNames[3]);
        assertEquals(4, GameData.difficultyFlag[3]);
        assertTrue(GameLoop.enemyAvailable[0] && GameLoop.enemyAvailable[2]);
        assertFalse(GameLoop.enemyAvailable[3]);
        assertTrue(GameLoop.stageLocked[3]);
        // weapon: ids, slots, ammo, and the upgrade costs column loadTables reads (3 levels)
        assertArrayEquals(new short[] {1, 2, 3, 10}, GameData.weaponId);
        assertArrayEquals(new short[] {1, 2, 2, 2}, GameData.weaponSlot);
        // Upgrade costs are split on "|#|", one cost per level.
        assertEquals(3, BoolParser.split(GameData.upgradeCosts[1], "|#|").length);
        for (int i = 1; i < GameData.weaponId.length; i++) {
            // Weapon index 0 is left out of the ammo checks.
            assertIn("ammo", GameData.ammoId, GameData.weaponBullets[i][0]);
            assertIn("ammo item", GameData.itemIds, GameData.weaponBullets[i][0]);
        }
        // a hit effect per ammo row, same id
        assertArrayEquals(GameData.ammoId, GameData.effectIds);
        // enemies: sprite file under /role/, drops, attack types; attacks and challenges point at them
        for (int i = 0; i < GameData.enemyId.length; i++) {
            assertTrue(GameData.enemyIcon[i], GameData.enemyIcon[i].endsWith(".av"));
            assertIn("drop", GameData.itemIds, GameData.enemyDrop[i]);
            assertIn("attack type", GameData.enatkTypeId, GameData.enemyAtkType[i]);
        }
        for (int i = 0; i < GameData.attackModeMonsterIds[0].length; i++) {
            // Monster ids in the first attack row must exist in the enemy table.
            assertTrue(GameData.indexOfByte(GameData.enemyId, GameData.attackModeMonsterIds[0][i]) >= 0);
        }
        // Counts run parallel to the monster ids, one count per id.
        assertEquals(GameData.attackModeMonsterIds[0].length, GameData.attackModeMonsterCounts[0].length);
        for (int i = 0; i < GameData.challengeIds.length; i++) {
            assertIn("reward", GameData.itemIds, GameData.challengeItems[i][0]);
        }
        assertEquals(GameData.challengeIds.length, GameLoop.challengeStars.length);
        // shop.txt sells weapons and items that exist
        short[][] parts = (short[][]) field(ShopMenu.class, "weaponParts");
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < parts[i].length; j++) {
                assertIn("shop weapon", GameData.weaponId, parts[i][j]);
            }
        }
        parts = (short[][]) field(ShopMenu.class, "itemParts");
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < parts[i].length; j++) {
                assertIn("shop item", GameData.itemIds, parts[i][j]);
            }
        }
        // every mode BootState sells has its sms row
        String products = "";
        for (int i = 0; i < GameData.smsProduct.length; i++) {
            products += GameData.smsProduct[i] + " ";
        }
        // The order matters. The trailing space comes from the loop above.
        assertEquals("difficulty4 stage1 stage2 ", products);
    }

    @Test
    public void sectionsKeyedValuesAndCells() throws Exception {
        startGame();
        // The text mixes CRLF and LF lines, a comment that names a marker, and a row that holds
        // "aEndless".
        String text = "# a: not a section\r\nmusic = 1\r\nmusicVolume=7\r\n a:\r\n1\t2,3|4\r\n# note\r\n\r\nx\taEndless\r\naEnd\r\nb:\nbEnd\n";
        // keyed values: blanks around "=", a key is the whole name, a missing key is null / 0
        assertEquals("1", Utils.getString(text, "music"));
        assertEquals(7, BoolParser.getInt(text, "musicVolume"));
        assertNull(Utils.getString(text, "sound"));
        assertEquals(0, BoolParser.getInt(text, "sound"));
        // A null text gives 0, not an exception.
        assertEquals(0, BoolParser.getInt(null, "music"));
        // sections: markers at a line start, comments and blank lines dropped, CRLF rows,
        // "aEndless" is no end marker; an empty section is an empty table, a missing one null
        String[][] rows = BoolParser.parseSection(text, "a:", "aEnd", null, "\t");
        // The two rows are "1\t2,3|4" and "x\taEndless"; the comment and the blank line are
        // dropped.
        assertEquals(2, rows.length);
        assertEquals("aEndless", rows[1][1]);
        assertEquals(0, BoolParser.parseSection(text, "b:", "bEnd", null, "\t").length);
        assertNull(BoolParser.parseSection(text, "c:", "cEnd", null, "\t"));
        // A section without its end marker gives null, the same as a missing one.
        assertNull(BoolParser.parseSection("c:\n1\n", "c:", "cEnd", null, "\t"));
        // cells: lists on ",", lists of lists on "|", "0"/blank for none
        assertArrayEquals(new short[] {2, 3}, BoolParser.splitShorts("2,3", ","));
        // "2,3|4" gives {{2, 3}, {4}}.
        short[][] grid = BoolParser.parseShorts(rows[0][1], "|", ",");
        assertArrayEquals(new short[] {2, 3}, grid[0]);
        assertArrayEquals(new short[] {4}, grid[1]);
        // An empty cell gives null, not an empty array.
        assertNull(BoolParser.splitShorts("", ","));
        // An empty middle cell is kept, so columns keep their positions.
        assertArrayEquals(new String[] {"1", "", "2"}, BoolParser.split("1,,2", ","));
        // uiPos.txt: a key is read within its own section (weaCenterY is in rem and shop)
        assertEquals("/sys/menu_bg.png", Utils.buildPath(GameData.getUiPosition("menu"), "fm"));
        // The same key reads differently in each section.
        assertEquals(130, BoolParser.getInt(GameData.getUiPosition("rem"), "weaCenterY"));
        assertEquals(140, BoolParser.getInt(GameData.getUiPosition("shop"), "weaCenterY"));
        assertNull(GameData.getUiPosition("nosuch"));
    }

    @Test
    public void driveOpensWhenClearedOrBought() throws Exception {
        startGame();
        // Purchases are kept in this array, which the test flips directly below.
        boolean[] bought = (boolean[]) field(BootState.class, "bought");
        java.util.Arrays.fill(GameLoop.stageCleared, false);
        // With nothing cleared or bought only the first stage is open.
        assertTrue(GameLoop.isStageUnlocked(0));
        assertFalse(GameLoop.isStageUnlocked(1));
        assertFalse(GameLoop.isStageUnlocked(2));
        // locked drive: the title opens the page that sells it (its sms row)
        tap(320, 200);
        waitFor("the menu buttons", new Condition() {
            public boolean holds() {
                // Taps before the buttons appear would be lost.
                return !((Boolean) field(AppState.titleScreen, "pendingStart")).booleanValue();
            }
        });
        tap(475, 290);
        assertEquals(3, titleState());
        Object page = field(AppState.titleScreen, "currentScene");
        assertTrue(page instanceof BootState);
        // The page's row points at the drive's sms product.
        assertEquals("stage1", GameData.smsProduct[((Short) field(page, "row")).shortValue()]);
        // the test sets the purchase paid: drive opens, exist stays shut
        bought[1] = true;
        try {
            assertTrue(GameLoop.isStageUnlocked(1));
            assertFalse(GameLoop.isStageUnlocked(2));
        } finally {
            // The purchase is reset even on failure, so later tests see the drive unbought.
            bought[1] = false;
        }
        // cleared on a difficulty: both open
        GameLoop.stageCleared[1] = true;
        assertTrue(GameLoop.isStageUnlocked(1) && GameLoop.isStageUnlocked(2));
    }
}

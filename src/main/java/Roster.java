/**
 * The kinds of character that walk the maps (the hero, NPCs, the party): type id and sprite
 * file under /role/, from the map file's "unit" section. Also what happens to the team when the
 * hero is hit or falls.
 */
public final class Roster {
    public static short[] unitTypes;
    public static String[] unitNames;

    static {
        String[][] rows = WorldMap.section("unit");
        // With no unit section both arrays are empty. Otherwise row i gives type i and sprite file
        // i.
        int n = rows == null ? 0 : rows.length;
        unitTypes = new short[n];
        unitNames = new String[n];
        for (int i = 0; i < n; i++) {
            unitTypes[i] = BoolParser.parseShort(rows[i][0]);
            unitNames[i] = rows[i][1];
        }
    }

    /** The sprite of a character type; an unknown type takes the first row's. */
    public static Animation loadSprite(int type) {
        short i = GameData.indexOfShort(unitTypes, type);
        // An unlisted type gets index -1 and falls back to row 0, so the unit section needs at
        // least one row.
        return AssetLoader.loadAnimation(null, "/role/" + unitNames[i < 0 ? 0 : i], 1, true);
    }

    /** The hero was hit: the phone gives a short buzz. */
    public static void onHit() {
        if (Main.disp != null) {
            Main.disp.vibrate(80);
        }
    }

    /**
     * The hero fell: he gets up again at the entry of the map, whole, and the box that says so
     * starts his invincibility when closed.
     */
    public static void onDefeat() {
        // The hero is reset whether or not a game scene exists; only the map reload needs one.
        GameLoop.player.resetState();
        if (AppState.gameScene != null) {
            AppState.gameScene.map.reload(1);
        }
        GameState.justRevived = true;
        MessageBox.showInfo("Bạn đã gục ngã và được cứu về lối vào bản đồ.");
    }
}

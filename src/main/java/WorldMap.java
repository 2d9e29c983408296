import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world's data, read once from /map/map.txt (sections "name:" ... "nameEnd", rows of tab
 * separated cells), and the camera over the current map.
 *
 * Sections: map (id, name, width, height, background image, entry x, entry y), start (mode,
 * difficulty, map: where a new game begins), wall (map, x, y, width, height, image or empty),
 * exit (map, x, y, width, height, target map, target x, target y), npc (map, id, type, x, y,
 * facing, talk event), monster (map, enemy id, x, y, facing), unit (type, sprite file under
 * /role/), speaker (id, name, face image under /face/ or empty).
 */
public final class WorldMap {
    private static String text;
    public static short[] speakerIds;
    /** Each speaker's face image, in speakerIds order ("" for none). */
    public static String[] faceNames;
    private static String[] speakerNames;
    /** The camera: the map point drawn at the screen's top left. */
    public static short originX, originY;
    public static short width, height;
    private static Image background;

    static {
        // Runs on the first use of WorldMap, which also reads the map file through section().
        String[][] rows = section("speaker");
        int n = rows == null ? 0 : rows.length;
        speakerIds = new short[n];
        speakerNames = new String[n];
        faceNames = new String[n];
        for (int i = 0; i < n; i++) {
            speakerIds[i] = BoolParser.parseShort(rows[i][0]);
            speakerNames[i] = rows[i][1];
            // A row without a face cell gets "", so faceNames stays index-aligned with speakerIds.
            faceNames[i] = rows[i].length > 2 ? rows[i][2] : "";
        }
    }

    /** The rows of one section of the map file, or null. */
    public static String[][] section(String name) {
        // The file text is read once and cached, but every call parses the section again.
        if (text == null) {
            text = BoolParser.loadText("/map/map.txt");
        }
        return BoolParser.parseSection(text, name + ":", name + "End", null, "\t");
    }

    /** The rows of a section that belong to one map (first cell), or null. */
    public static String[][] rowsOf(String name, int map) {
        String[][] rows = section(name);
        // Two passes, one to count and one to fill, give an exact-size array. Null when no row has
        // the map.
        int n = 0;
        for (int i = 0; rows != null && i < rows.length; i++) {
            if (BoolParser.parseShort(rows[i][0]) == map) {
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        String[][] out = new String[n][];
        n = 0;
        for (int i = 0; i < rows.length; i++) {
            if (BoolParser.parseShort(rows[i][0]) == map) {
                out[n++] = rows[i];
            }
        }
        return out;
    }

    public static String getSpeakerName(short id) {
        short i = GameData.indexOfShort(speakerIds, id);
        return i < 0 ? null : speakerNames[i];
    }

    /** Sets the size and background of the map being entered. */
    static void setMap(int w, int h, String image) {
        width = (short) w;
        height = (short) h;
        // A null or empty image name leaves only the dark fill.
        background = image == null || image.length() == 0 ? null
                : AssetLoader.loadImage(null, image, -1, true);
    }

    /** Centres the camera on a map point, kept inside the map. */
    public static void follow(int x, int y) {
        int w = AppState.instance.width, h = AppState.instance.height;
        int ox = x - w / 2, oy = y - h / 2;
        // The right and bottom clamps come first and the zero clamp last. A map smaller than the
        // screen therefore pins the camera at 0. With a 240 wide screen, a 1000 wide map and x
        // 950, ox is 830, clamped to 760.
        ox = ox > width - w ? width - w : ox;
        oy = oy > height - h ? height - h : oy;
        originX = (short) (ox < 0 ? 0 : ox);
        originY = (short) (oy < 0 ? 0 : oy);
    }

    public static short[] getScreenOrigin() {
        return new short[] {originX, originY};
    }

    /** Screen x of a map x. */
    public static short toScreenX(short x) {
        // Not clamped: points off the camera give screen coordinates outside the screen.
        return (short) (x - originX);
    }

    /** Screen y of a map y. */
    public static short toScreenY(short y) {
        return (short) (y - originY);
    }

    /** The ground: the background image over the map's top left, on dark green where it ends. */
    public static void drawBackground(Graphics g) {
        g.setColor(0x203020);
        // Drawn in map coordinates, under the camera translation that render sets up.
        g.fillRect(0, 0, width, height);
        if (background != null) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    static void reset() {
        originX = originY = 0;
        background = null;
    }
}

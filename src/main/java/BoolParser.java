import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads the game's text resources and the values in them. The formats, shared by every data file:
 * - a section is the lines between a line starting "name:" and a line "nameEnd" (markers at the
 *   start of a line); lines starting with "#" inside a section are comments;
 * - a row is one line of a section, its cells separated by a tab;
 * - a cell holds lists: "1,2,3", and lists of lists: "1,2|3,4";
 * - a keyed value is a line "key=value" (blanks around "=" allowed), read by its key.
 * Also a few array helpers and the drawing of a speech bubble's tail.
 */
public final class BoolParser {
    // ---- resources

    /** The whole resource as UTF-8 text, or null (logged) when it is missing. */
    public static String loadText(String path) {
        InputStream in = BoolParser.class.getResourceAsStream(path);
        if (in == null) {
            System.out.println("找不到文件：" + path);
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read gives -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String text = new String(out.toByteArray(), "UTF-8");
            // a byte-order mark would stick to the first key
            return text.length() > 0 && text.charAt(0) == '\uFEFF' ? text.substring(1) : text;
        } catch (IOException e) {
            System.out.println("读取文件失败：" + path + " " + e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    // ---- keyed values

    /** The trimmed value of the line "key=value", or null when text has no such line. */
    public static String getString(String text, String key) {
        if (text == null || key == null || key.length() == 0) {
            return null;
        }
        // Every occurrence is tried. The key must start its line and be followed (after blanks) by
        // "=": for key "speed", the line "speedMax=3" and "maxspeed=3" are both passed over.
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + 1)) {
            int j = i + key.length();
            while (j < text.length() && (text.charAt(j) == ' ' || text.charAt(j) == '\t')) {
                j++;
            }
            if (atLineStart(text, i) && j < text.length() && text.charAt(j) == '=') {
                int stop = j + 1;
                // The value runs to the end of its line, CR or LF, or to the end of the text.
                while (stop < text.length() && text.charAt(stop) != '\n' && text.charAt(stop) != '\r') {
                    stop++;
                }
                return text.substring(j + 1, stop).trim();
            }
        }
        return null;
    }

    /** A keyed number; 0 when the key is missing. */
    public static int getInt(String text, String key) {
        return parseInt(getString(text, key));
    }

    public static byte getByte(String text, String key) {
        // The cast keeps the low byte only: 200 becomes -56.
        return (byte) getInt(text, key);
    }

    public static boolean getBoolean(String text, String key) {
        return parseBoolean(getString(text, key));
    }

    public static short parseShort(String text, String key) {
        return (short) getInt(text, key);
    }

    /** A keyed list "key=1,2,3"; null when the key is missing or empty. */
    public static short[] parseShorts(String text, String key) {
        return splitShorts(getString(text, key), ",");
    }

    // ---- sections

    /** The text between the start marker and the next end marker, or null if either is missing. */
    public static String extractBetween(String text, String start, String end) {
        // The start marker may be followed by anything on its line. The end marker is sought only
        // after it and must stand as a whole word.
        int s = findMarker(text, start, 0, false);
        if (s < 0) {
            return null;
        }
        s += start.length();
        int e = findMarker(text, end, s, true);
        return e < 0 ? null : text.substring(s, e);
    }

    /**
     * The rows of a section, trimmed, without empty lines and comments. A separator holding a
     * line feed means one row per line (any of CR, LF, CRLF); any other separator is literal.
     */
    public static String[] extractSection(String text, String start, String end, String sep) {
        String body = extractBetween(text, start, end);
        if (body == null) {
            return null;
        }
        // A null separator also means one row per line.
        boolean byLine = sep == null || sep.indexOf('\n') >= 0;
        // CR turns into LF, so CRLF yields an empty line that the blank check below drops.
        String[] parts = byLine ? split(body.replace('\r', '\n'), "\n") : split(body, sep);
        String[] rows = new String[0];
        for (int i = 0; i < parts.length; i++) {
            String row = parts[i].trim();
            // "#" comments are recognised only when splitting by line.
            if (row.length() > 0 && !(byLine && row.startsWith("#"))) {
                rows = Utils.append(rows, row);
            }
        }
        return rows;
    }

    /**
     * A section as a table: rows (by rowSep, null = one per line) of cells (by colSep), cells
     * trimmed. Null when the section is missing; a section without rows gives an empty table.
     */
    public static String[][] parseSection(String text, String start, String end, String rowSep, String colSep) {
        String[] rows = extractSection(text, start, end, rowSep);
        if (rows == null) {
            return null;
        }
        String[][] table = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            table[i] = split(rows[i], colSep);
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = table[i][j].trim();
            }
        }
        return table;
    }

    /** Section rows of numbers split at sep, such as "itemId=count" rows; null if missing. */
    public static int[][] parseTable(String text, String start, String end, String sep) {
        String[][] table = parseSection(text, start, end, null, sep);
        // A missing section gives null rather than an empty table; the loop guard covers that.
        int[][] rows = table == null ? null : new int[table.length][];
        for (int i = 0; rows != null && i < rows.length; i++) {
            rows[i] = new int[table[i].length];
            for (int j = 0; j < table[i].length; j++) {
                rows[i][j] = parseInt(table[i][j]);
            }
        }
        return rows;
    }

    public static short[][] parseShortTable(String text, String start, String end, String sep) {
        String[][] table = parseSection(text, start, end, null, sep);
        short[][] rows = table == null ? null : new short[table.length][];
        for (int i = 0; rows != null && i < rows.length; i++) {
            rows[i] = new short[table[i].length];
            for (int j = 0; j < table[i].length; j++) {
                // Numbers outside the short range wrap when cast.
                rows[i][j] = parseShort(table[i][j]);
            }
        }
        return rows;
    }

    // ---- cells

    /** Splits at every literal sep, keeping empty pieces; null text gives null. */
    public static String[] split(String text, String sep) {
        if (text == null) {
            return null;
        }
        if (sep == null || sep.length() == 0) {
            // A null or empty separator leaves the text whole, as one piece.
            return new String[] {text};
        }
        String[] parts = new String[0];
        int from = 0;
        // Empty pieces are kept: "1,,2," splits into "1", "", "2", "".
        for (int i = text.indexOf(sep); i >= 0; i = text.indexOf(sep, from)) {
            parts = Utils.append(parts, text.substring(from, i));
            from = i + sep.length();
        }
        return Utils.append(parts, text.substring(from));
    }

    /** "1,2,3" as shorts; null for a missing or blank cell. */
    public static short[] splitShorts(String cell, String sep) {
        if (cell == null || cell.trim().length() == 0) {
            return null;
        }
        String[] parts = split(cell, sep);
        short[] values = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Empty pieces become 0 through parseInt.
            values[i] = parseShort(parts[i]);
        }
        return values;
    }

    /** "1,2|3,4" as {{1,2},{3,4}}; null for a missing or blank cell. */
    public static short[][] parseShorts(String cell, String rowSep, String colSep) {
        if (cell == null || cell.trim().length() == 0) {
            return null;
        }
        String[] rows = split(cell, rowSep);
        short[][] grid = new short[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // A blank row inside the cell becomes a null row, not an empty one.
            grid[i] = splitShorts(rows[i], colSep);
        }
        return grid;
    }

    // ---- numbers

    /** A decimal number; a missing or blank cell is 0, anything else not a number throws. */
    public static int parseInt(String s) {
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        // Integer.parseInt throws NumberFormatException, which is left to the caller.
        return Integer.parseInt(s.trim());
    }

    public static short parseShort(String s) {
        return (short) parseInt(s);
    }

    public static byte parseByte(String s) {
        return (byte) parseInt(s);
    }

    /** "true" (any case) or "1" is true, anything else false. */
    public static boolean parseBoolean(String s) {
        return s != null && (s.trim().toLowerCase().equals("true") || s.trim().equals("1"));
    }

    /** Decimal digits of n without its sign; 0 has one. */
    public static int digitCount(int n) {
        int count = 1;
        for (n = Math.abs(n); n >= 10; n /= 10) {
            count++;
        }
        return count;
    }

    // ---- arrays

    /** The rows without row index; the last row removed gives null, like an empty inventory. */
    public static int[][] removeRow(int[][] rows, int index) {
        if (rows == null || index < 0 || index >= rows.length) {
            return rows;
        }
        // Callers must accept null once the last row goes.
        if (rows.length == 1) {
            return null;
        }
        int[][] out = new int[rows.length - 1][];
        // Rows before index keep their places; the ones after shift down by one.
        System.arraycopy(rows, 0, out, 0, index);
        System.arraycopy(rows, index + 1, out, index, rows.length - index - 1);
        return out;
    }

    public static boolean contains(byte[] values, int value) {
        return GameData.indexOfByte(values, value) >= 0;
    }

    public static boolean contains(short[] values, int value) {
        return GameData.indexOfShort(values, value) >= 0;
    }

    // ---- geometry and drawing

    /**
     * The tail of a speech bubble: cell direction of a 2 x 2 sheet (0 right-above, 1 left-above,
     * 2 right-below, 3 left-below) centred on the speaker's anchor. length is the gap DialogFrame
     * leaves in the bubble's border for the tail; the cell itself covers it.
     */
    public static void drawBubbleCorner(Graphics g, Image sheet, int frameW, int frameH, byte direction, short anchorX, short anchorY, int length) {
        // length is not used here: the cell is centred on the anchor and covers the gap by itself.
        GraphicsUtil.drawFrame(g, sheet, frameW, frameH, direction, anchorX, anchorY, Graphics.HCENTER | Graphics.VCENTER);
    }

    // ---- text

    // A marker counts only at the start of a line (after blanks); an end marker must also end
    // there, so "end" does not match "endurance".
    private static int findMarker(String text, String marker, int from, boolean whole) {
        if (text == null || marker == null) {
            return -1;
        }
        for (int i = text.indexOf(marker, from); i >= 0; i = text.indexOf(marker, i + 1)) {
            int after = i + marker.length();
            // Any character up to a space, tabs and line ends included, ends an end marker.
            if (atLineStart(text, i) && (!whole || after >= text.length() || text.charAt(after) <= ' ')) {
                return i;
            }
        }
        return -1;
    }

    private static boolean atLineStart(String text, int i) {
        int j = i - 1;
        // Blanks may come before a marker or key on its line.
        while (j >= 0 && (text.charAt(j) == ' ' || text.charAt(j) == '\t')) {
            j--;
        }
        return j < 0 || text.charAt(j) == '\n' || text.charAt(j) == '\r';
    }
}

/**
 * The array helpers (append one element or row, remove by index) and a few text helpers of the
 * title loader.
 */
public final class Utils {
    // ---- append: a new array one longer, value last; a null array counts as empty

    public static String[] append(String[] values, String value) {
        // Always a new array, so callers must keep the returned one. The old array is left as it
        // was.
        String[] out = new String[values == null ? 1 : values.length + 1];
        if (values != null) {
            System.arraycopy(values, 0, out, 0, values.length);
        }
        out[out.length - 1] = value;
        return out;
    }

    public static boolean[] append(boolean[] values, boolean value) {
        boolean[] out = new boolean[values == null ? 1 : values.length + 1];
        if (values != null) {
            System.arraycopy(values, 0, out, 0, values.length);
        }
        out[out.length - 1] = value;
        return out;
    }

    public static byte[] append(byte[] values, byte value) {
        byte[] out = new byte[values == null ? 1 : values.length + 1];
        if (values != null) {
            System.arraycopy(values, 0, out, 0, values.length);
        }
        out[out.length - 1] = value;
        return out;
    }

    /** Stores the low byte of value. */
    public static byte[] append(byte[] values, int value) {
        // Only the low 8 bits are kept: 300 is stored as 44.
        return append(values, (byte) value);
    }

    public static short[] append(short[] values, short value) {
        short[] out = new short[values == null ? 1 : values.length + 1];
        if (values != null) {
            System.arraycopy(values, 0, out, 0, values.length);
        }
        out[out.length - 1] = value;
        return out;
    }

    public static int[] append(int[] values, int value) {
        int[] out = new int[values == null ? 1 : values.length + 1];
        if (values != null) {
            System.arraycopy(values, 0, out, 0, values.length);
        }
        out[out.length - 1] = value;
        return out;
    }

    /**
     * The row itself is stored, not a copy, so later changes to it show in the result.
     */
    public static byte[][] append(byte[][] rows, byte[] row) {
        byte[][] out = new byte[rows == null ? 1 : rows.length + 1][];
        if (rows != null) {
            System.arraycopy(rows, 0, out, 0, rows.length);
        }
        out[out.length - 1] = row;
        return out;
    }

    public static short[][] append(short[][] rows, short[] row) {
        short[][] out = new short[rows == null ? 1 : rows.length + 1][];
        if (rows != null) {
            System.arraycopy(rows, 0, out, 0, rows.length);
        }
        out[out.length - 1] = row;
        return out;
    }

    public static String[][] append(String[][] rows, String[] row) {
        String[][] out = new String[rows == null ? 1 : rows.length + 1][];
        if (rows != null) {
            System.arraycopy(rows, 0, out, 0, rows.length);
        }
        out[out.length - 1] = row;
        return out;
    }

    // ---- removeAt: a new array without the element at index; removing the last one gives null,
    // so an emptied queue reads as no queue

    public static String[] removeAt(String[] values, int index) {
        // A one-element array gives null whatever the index. Otherwise index must be 0 to length -
        // 1.
        if (values == null || values.length <= 1) {
            return null;
        }
        String[] out = new String[values.length - 1];
        System.arraycopy(values, 0, out, 0, index);
        // The out.length - index elements after the removed one shift down by one. {a, b, c}
        // without index 1 gives {a, c}.
        System.arraycopy(values, index + 1, out, index, out.length - index);
        return out;
    }

    public static boolean[] removeAt(boolean[] values, int index) {
        if (values == null || values.length <= 1) {
            return null;
        }
        boolean[] out = new boolean[values.length - 1];
        System.arraycopy(values, 0, out, 0, index);
        System.arraycopy(values, index + 1, out, index, out.length - index);
        return out;
    }

    public static byte[] removeAt(byte[] values, int index) {
        if (values == null || values.length <= 1) {
            return null;
        }
        byte[] out = new byte[values.length - 1];
        System.arraycopy(values, 0, out, 0, index);
        System.arraycopy(values, index + 1, out, index, out.length - index);
        return out;
    }

    public static int[] removeAt(int[] values, int index) {
        if (values == null || values.length <= 1) {
            return null;
        }
        int[] out = new int[values.length - 1];
        System.arraycopy(values, 0, out, 0, index);
        System.arraycopy(values, index + 1, out, index, out.length - index);
        return out;
    }

    // ---- text

    public static String getString(String text, String key) {
        return BoolParser.getString(text, key);
    }

    /**
     * A version "major.minor.patch" as one number, three decimal digits per part after the first:
     * "1.1.1" is 1001001. A value without dots is read as that number.
     */
    public static int getEdition(String text, String key) {
        String[] parts = BoolParser.split(getString(text, key), ".");
        int edition = 0;
        for (int i = 0; parts != null && i < parts.length; i++) {
            // Each further part multiplies by 1000, so "2.10.3" goes 2, 2010, 2010003. A part
            // above 999 spills into the part before it.
            edition = parts.length == 1 ? BoolParser.parseInt(parts[i]) : edition * 1000 + BoolParser.parseInt(parts[i]);
        }
        return edition;
    }

    /** A file path from a layout section: its "dir" value (may be absent) followed by the key's. */
    public static String buildPath(String section, String key) {
        String dir = getString(section, "dir");
        return (dir == null ? "" : dir) + getString(section, key);
    }

    public static int parseInt(String s) {
        return BoolParser.parseInt(s);
    }

    /** "1,2,3" as bytes; null for a missing or blank cell. */
    public static byte[] splitBytes(String cell, String sep) {
        short[] values = BoolParser.splitShorts(cell, sep);
        byte[] bytes = values == null ? null : new byte[values.length];
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so values outside -128 to 127 wrap.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** A comma list cell as its strings. */
    public static String[] splitRow(String cell) {
        return BoolParser.split(cell, ",");
    }
}

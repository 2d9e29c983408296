import java.util.Vector;

/**
 * Text laid out for the screen (wrapping to a pixel width with the default font) and text made
 * safe for the network fields.
 */
public final class TextUtil {

    /**
     * Breaks text into lines no wider than width pixels. Line feeds start a new line; a line is
     * broken at its last space when it has one (Vietnamese), else between characters (Chinese).
     * Null text gives no lines.
     */
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        String[] paragraphs = BoolParser.split(text, "\n");
        for (int i = 0; paragraphs != null && i < paragraphs.length; i++) {
            // A carriage return turns into a space and is trimmed away, so CRLF text wraps the
            // same as LF text.
            wrapInto(lines, paragraphs[i].replace('\r', ' ').trim(), width);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void wrapInto(Vector lines, String paragraph, int width) {
        int length = paragraph.length();
        // An empty paragraph still yields one blank line, so consecutive line feeds keep their
        // blank lines.
        if (length == 0) {
            lines.addElement("");
            return;
        }
        int start = 0;
        while (start < length) {
            int end = start;
            int w = 0;
            int lastSpace = -1;
            // Characters are taken while the running sum of GraphicsUtil.font widths stays within
            // width.
            while (end < length && w + GraphicsUtil.font.charWidth(paragraph.charAt(end)) <= width) {
                w += GraphicsUtil.font.charWidth(paragraph.charAt(end));
                if (paragraph.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // The rest of the paragraph fits, so it becomes the last line without a cut.
            if (end >= length) {
                lines.addElement(paragraph.substring(start));
                return;
            }
            // at least one character per line, so a too-narrow width still ends
            int cut = lastSpace > start ? lastSpace : Math.max(end, start + 1);
            // lastSpace > start ignores a space at the line's own start, since cutting there would
            // give an empty line.
            lines.addElement(paragraph.substring(start, cut));
            start = cut;
            // Spaces at the break are skipped, so the next line never starts with a blank. The
            // space at the cut is dropped.
            while (start < length && paragraph.charAt(start) == ' ') {
                start++;
            }
        }
    }

    /**
     * Splits text into paragraphs at sep and wraps each to width; the lines of all paragraphs
     * come back in order. Null text gives null.
     */
    public static String[] splitText(String text, String sep, int width) {
        if (text == null) {
            return null;
        }
        String[] paragraphs = BoolParser.split(text, sep);
        // Grows by one copy per paragraph. Text that splits into no paragraphs gives an empty
        // array, not null.
        String[] result = new String[0];
        for (int i = 0; i < paragraphs.length; i++) {
            String[] lines = wrapText(paragraphs[i], width);
            String[] joined = new String[result.length + lines.length];
            System.arraycopy(result, 0, joined, 0, result.length);
            System.arraycopy(lines, 0, joined, result.length, lines.length);
            result = joined;
        }
        return result;
    }

    /** A field for writeUTF: a missing value (an absent application property) is sent empty. */
    public static String encode(String s) {
        return s == null ? "" : s;
    }

    /** A typed-in field: empty when missing, without surrounding blanks or control characters. */
    public static String clean(String s) {
        StringBuffer out = new StringBuffer();
        String t = encode(s).trim();
        for (int i = 0; i < t.length(); i++) {
            // Characters below a space, tab included, are dropped after the surrounding blanks are
            // trimmed.
            if (t.charAt(i) >= ' ') {
                out.append(t.charAt(i));
            }
        }
        return out.toString();
    }
}

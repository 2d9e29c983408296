import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Font metrics and the geometry and drawing helpers the screens share. The metrics are those of
 * the default font, which is the font Graphics draws with when no other is set.
 */
public final class GraphicsUtil {
    public static final Font font = Font.getDefaultFont();
    // The height of one text row.
    public static final int lineHeight = font.getHeight();
    // A full-width (CJK) character, the unit the shop steps its price columns by.
    public static final int charWidth = font.charWidth('\u6c49');

    // tan(d) * 1000 for d = 0..45 degrees: angle() looks the ratio up here, as CLDC has no atan.
    private static final short[] TAN = {0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213, 231,
        249, 268, 287, 306, 325, 344, 364, 384, 404, 424, 445, 466, 488, 510, 532, 554, 577, 601, 625,
        649, 675, 700, 727, 754, 781, 810, 839, 869, 900, 933, 966, 1000};

    /** True when the rectangles (x, y, w, h) overlap; touching edges do not count. */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** Same test on two {x, y, w, h} boxes; a missing box overlaps nothing. */
    public static boolean intersects(short[] a, short[] b) {
        return a != null && b != null && intersects(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
    }

    /** Straight-line distance in pixels, rounded down. */
    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Doubles keep dx * dx from overflowing int for far-apart points.
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    /**
     * Compass bearing in degrees from the first point to the second: 0 is up (north), 90 right,
     * 180 down, 270 left. The same point gives 0.
     */
    public static int angle(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        if (ax == 0 && ay == 0) {
            return 0;
        }
        // a is the angle from the vertical axis, 0..90
        int a = ax <= ay ? atan(ax * 1000 / ay) : 90 - atan(ay * 1000 / ax);
        int bearing;
        if (dx >= 0) {
            // Screen y grows downward, so dy below 0 points up.
            bearing = dy < 0 ? a : 180 - a;
        } else {
            bearing = dy >= 0 ? 180 + a : 360 - a;
        }
        // A near-vertical upward line to the left rounds a to 0 and gives 360, folded to 0 here.
        return bearing % 360;
    }

    // Degrees 0..45 whose tangent * 1000 is nearest to ratio (0..1000).
    private static int atan(int ratio) {
        int d = 0;
        // Finds the last entry not above ratio, then steps up if the next is nearer. Example:
        // ratio 600 stops at 30 (577); 601 is nearer, so 31.
        while (d < 45 && TAN[d + 1] <= ratio) {
            d++;
        }
        if (d < 45 && TAN[d + 1] - ratio < ratio - TAN[d]) {
            d++;
        }
        return d;
    }

    /**
     * Draws cell number frame of a sheet cut into frameW x frameH cells, counted left to right and
     * then top to bottom, so a single row or a single column of frames both work. A frame outside
     * the sheet draws nothing.
     */
    public static void drawFrame(Graphics g, Image sheet, int frameW, int frameH, int frame, int x, int y, int anchor) {
        if (sheet == null || frameW <= 0 || frameH <= 0 || frame < 0) {
            return;
        }
        // A sheet narrower than one frame still counts as one column.
        int cols = Math.max(1, sheet.getWidth() / frameW);
        int sx = frame % cols * frameW;
        int sy = frame / cols * frameH;
        // A frame past the sheet's end is skipped, since drawRegion throws for a source area
        // outside the image.
        if (sx + frameW <= sheet.getWidth() && sy + frameH <= sheet.getHeight()) {
            g.drawRegion(sheet, sx, sy, frameW, frameH, 0, x, y, anchor);
        }
    }
}

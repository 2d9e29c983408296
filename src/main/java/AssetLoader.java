import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Images, animations and music, plus the small drawing and arithmetic helpers the screens share.
 *
 * Loading: a non-null first argument is returned as it is (the caller already holds the asset).
 * group -1 loads without caching; any other group caches by path: group 1 is game art, 2 menu
 * art. keep marks an entry that survives releaseAll (the end of a game session). Animations are
 * cached as data: each load returns a fresh Animation over the shared frames.
 */
public final class AssetLoader {
    // path -> {asset, Integer group, Boolean keep}
    private static final Hashtable cache = new Hashtable();
    private static final Random rnd = new Random();
    private static Player music;
    private static final String ITEM_ICONS = "/sys/ui_item.png";

    // GraphicsUtil.angle bearings (0 up, clockwise) per 45-degree sector -> direction
    // (0 down, 1 up, 2 left, 3 right, 4 down-left, 5 up-right, 6 up-left, 7 down-right).
    private static final byte[] DIR_OF_SECTOR = { 1, 5, 3, 7, 0, 4, 2, 6 };
    private static final short[] ANGLE_OF_DIR = { 180, 0, 270, 90, 225, 45, 315, 135 };

    public static Image loadImage(Image reuse, String path, int group, boolean keep) {
        if (reuse != null) {
            return reuse;
        }
        // A cached entry is returned whatever group and keep are asked for now. The first load's
        // group and keep stay in force.
        Object[] entry = (Object[]) cache.get(path);
        if (entry != null) {
            return (Image) entry[0];
        }
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("图片加载失败：" + path + " " + e);
            // A failed load is not cached, so the next call tries again. Callers get null.
            return null;
        }
        store(path, img, group, keep);
        return img;
    }

    public static Animation loadAnimation(Animation reuse, String path, int group, boolean keep) {
        if (reuse != null) {
            return reuse;
        }
        Object[] entry = (Object[]) cache.get(path);
        if (entry != null) {
            // Each caller gets its own copy, so action, frame and position are never shared.
            return ((Animation) entry[0]).copy();
        }
        Animation data = new Animation();
        // A failed read is not cached. The copy returned then has no frames and draws nothing.
        if (data.read(path, null, group, keep)) {
            store(path, data, group, keep);
        }
        return data.copy();
    }

    private static void store(String path, Object asset, int group, boolean keep) {
        // A negative group stores nothing.
        if (group >= 0) {
            cache.put(path, new Object[] { asset, new Integer(group), keep ? Boolean.TRUE : Boolean.FALSE });
        }
    }

    // Art that several screens draw (the item sheet, the shop's and the upgrade screen's weapon
    // panel): loaded once by preloadAssets and kept for the run. Art one screen alone draws, and
    // the imgicon icons (ImageLoader), load where they are used.
    private static final String[] SHARED_IMAGES = { ITEM_ICONS, "/sys/ui_arrow_w.png", "/sys/ui_wea_type_1.png" };
    private static final String[] SHARED_ANIMATIONS = { "/sys/ui_weabg.av", "/sys/ui_bullock.av" };

    public static void preloadAssets() {
        for (int i = 0; i < SHARED_IMAGES.length; i++) {
            loadImage(null, SHARED_IMAGES[i], 2, true);
        }
        for (int i = 0; i < SHARED_ANIMATIONS.length; i++) {
            loadAnimation(null, SHARED_ANIMATIONS[i], 2, true);
        }
    }

    /**
     * Draws frame icon (an item's icon column) of the item icon sheet, whose frames are squares as
     * tall as the sheet. Returns the frame size, 0 when the sheet is missing.
     */
    public static int drawItemIcon(Graphics g, int icon, int x, int y, int anchor) {
        Image sheet = loadImage(null, ITEM_ICONS, 2, true);
        if (sheet == null) {
            return 0;
        }
        // Frames are squares with sides equal to the sheet height. The size is returned so callers
        // can lay out beside the icon.
        int size = sheet.getHeight();
        GraphicsUtil.drawFrame(g, sheet, size, size, icon, x, y, anchor);
        return size;
    }

    /** End of a game session: everything not marked keep is dropped. */
    public static void releaseAll() {
        drop(-1);
    }

    /** A loaded save replaces the game under the menus: menu art (group 2) loads again. */
    public static void refresh() {
        drop(2);
    }

    private static void drop(int group) {
        // Keys are collected first and removed after the enumeration ends, so the table is not
        // changed while it is being enumerated.
        Vector gone = new Vector();
        for (Enumeration e = cache.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object[] entry = (Object[]) cache.get(key);
            boolean keep = ((Boolean) entry[2]).booleanValue();
            // With a negative group, everything not kept goes. Otherwise only that group's entries
            // that are not kept go, so kept menu art also survives refresh.
            if (group < 0 ? !keep : (((Integer) entry[1]).intValue() == group && !keep)) {
                gone.addElement(key);
            }
        }
        for (int i = 0; i < gone.size(); i++) {
            cache.remove(gone.elementAt(i));
        }
    }

    // ---- music

    /** Loops a MIDI resource. A missing file or player is reported and the game goes on silent. */
    public static void playMusic(String path) {
        // The previous player is closed first, so two tunes never play at once.
        stopMusic();
        try {
            InputStream in = AssetLoader.class.getResourceAsStream(path);
            if (in == null) {
                System.out.println("音乐文件不存在：" + path);
                return;
            }
            music = Manager.createPlayer(in, "audio/midi");
            music.realize();
            // A loop count of -1 repeats until stopped.
            music.setLoopCount(-1);
            music.start();
        } catch (Throwable e) {
            System.out.println("音乐播放失败：" + path + " " + e);
            // After a failure music stays null, so stopMusic has nothing to close.
            music = null;
        }
    }

    /** Music by id from the music table; it goes through AppState so the settings toggle holds. */
    public static void playMusic(byte id) {
        short i = GameData.indexOfShort(GameData.musicId, id);
        if (i >= 0) {
            // Going through AppState records the path and checks the music toggle.
            AppState.playMusic("/music/" + GameData.musicFile[i]);
        } else {
            System.out.println("不存在的音乐编号：" + id);
        }
    }

    public static void stopMusic() {
        if (music != null) {
            try {
                music.stop();
            } catch (Throwable e) {
                System.out.println("音乐停止失败：" + e);
            }
            // The player is closed even when stop threw.
            music.close();
            music = null;
        }
    }

    // ---- text

    /** Text with a one-pixel outline: the outline colour drawn around, the colour on top. */
    public static void drawOutlinedString(Graphics g, String s, int x, int y, int color, int outline, int anchor) {
        g.setColor(outline);
        // The four one-pixel shifts form the outline. The main colour is drawn last so it sits on
        // top.
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** Outlined text over a drop shadow one pixel down and right. */
    public static void drawText(Graphics g, String s, int x, int y, int color, int outline, int shadow, int anchor) {
        g.setColor(shadow);
        g.drawString(s, x + 1, y + 2, anchor);
        drawOutlinedString(g, s, x, y, color, outline, anchor);
    }

    /** A number; style 1 is a price (yellow), any other style plain white. */
    public static void drawNumber(Graphics g, byte style, int value, int x, int y, int anchor) {
        drawOutlinedString(g, String.valueOf(value), x, y, style == 1 ? 0xFFE040 : 0xFFFFFF, 0x101010, anchor);
    }

    /** Soft-key labels: the left one bottom-left at (lx, ly), the right one bottom-right at (rx, ry). */
    public static void drawSoftKeys(Graphics g, String left, String right, int lx, int ly, int rx, int ry) {
        if (left != null) {
            drawOutlinedString(g, left, lx, ly, 0xFFFFFF, 0x101010, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null) {
            drawOutlinedString(g, right, rx, ry, 0xFFFFFF, 0x101010, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Text may carry colour runs written "<0xRRGGBBtext>". wrapMarkup breaks such text into lines
     * no wider than width, closing a run at a line end and opening it again on the next line.
     */
    public static Vector wrapMarkup(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        String run = null;
        int w = 0;
        int space = -1;
        String spaceRun = null;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // A colour marker is 9 characters: '<', "0x" and six hex digits. i += 8 plus the loop
            // step skips all of it. The marker is kept in run so it can be reopened on the next
            // line.
            if (c == '<' && i + 9 <= len && text.startsWith("0x", i + 1)) {
                run = text.substring(i, i + 9);
                line.append(run);
                i += 8;
                continue;
            }
            // '>' closes a run only while one is open; elsewhere it is ordinary text.
            if (c == '>' && run != null) {
                line.append('>');
                run = null;
                continue;
            }
            int cw = GraphicsUtil.font.charWidth(c);
            // w > 0 keeps at least one character on each line, even one wider than width.
            if (w + cw > width && w > 0) {
                String rest = "";
                // break at the space that overflows, else after the last space when the colour
                // run there is the one still open
                if (c == ' ') {
                    // The overflowing space becomes the break and is dropped.
                    space = -1;
                } else if (space > 0 && spaceRun == run) {
                    // The text after the space moves to the next line; the space itself is
                    // dropped.
                    rest = line.toString().substring(space + 1);
                    line.setLength(space);
                }
                if (run != null) {
                    line.append('>');
                }
                lines.addElement(line.toString());
                line = new StringBuffer();
                // When the moved text already begins with the marker, it is not opened twice.
                if (run != null && !rest.startsWith(run)) {
                    line.append(run);
                }
                line.append(rest);
                // Width is measured without markup, so markers never count toward a break.
                w = markupWidth(line.toString());
                space = -1;
                if (c == ' ') {
                    continue;
                }
            }
            if (c == ' ') {
                space = line.length();
                spaceRun = run;
            }
            line.append(c);
            w += cw;
        }
        if (run != null) {
            line.append('>');
        }
        lines.addElement(line.toString());
        return lines;
    }

    /** The drawn width of a line, markup left out. */
    public static int markupWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<' && s.startsWith("0x", i + 1) && i + 9 <= s.length()) {
                i += 8;
            } else if (c != '>') {
                w += GraphicsUtil.font.charWidth(c);
            }
        }
        return w;
    }

    /** Draws one line with colour runs; anchor is LEFT/HCENTER/RIGHT with TOP. outline -1: none. */
    public static void drawMarkup(Graphics g, String s, int x, int y, int color, int outline, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            // Alignment uses the drawn width, markup left out.
            x -= markupWidth(s) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= markupWidth(s);
        }
        int c = color;
        boolean inRun = false;
        int start = 0;
        // The loop runs to length inclusive, so the last piece is drawn.
        for (int i = 0; i <= s.length(); i++) {
            boolean open = i < s.length() && s.charAt(i) == '<' && s.startsWith("0x", i + 1) && i + 9 <= s.length();
            boolean close = i < s.length() && s.charAt(i) == '>' && inRun;
            if (i == s.length() || open || close) {
                String part = s.substring(start, i);
                if (part.length() > 0) {
                    if (outline >= 0) {
                        drawOutlinedString(g, part, x, y, c, outline, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setColor(c);
                        g.drawString(part, x, y, Graphics.TOP | Graphics.LEFT);
                    }
                    x += GraphicsUtil.font.stringWidth(part);
                }
                if (open) {
                    // The six hex digits follow "<0x", at i + 3 .. i + 8.
                    c = Integer.parseInt(s.substring(i + 3, i + 9), 16);
                    inRun = true;
                    i += 8;
                } else if (close) {
                    c = color;
                    inRun = false;
                }
                // start skips the marker character. For a marker, i has already moved past its
                // digits.
                start = i + 1;
            }
        }
    }

    // ---- shapes

    /** A framed panel; style 1 is a dark list panel, 2 a raised popup panel. */
    public static void drawPanel(Graphics g, int style, int x, int y, int w, int h) {
        g.setColor(style == 2 ? 0x2A3A4A : 0x1C2630);
        g.fillRect(x, y, w, h);
        g.setColor(style == 2 ? 0xB0C8E0 : 0x6E8296);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0x0A0F14);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** A bar in the current colour with a lighter top edge. */
    public static void fillBar(Graphics g, int x, int y, int w, int h) {
        int c = g.getColor();
        g.fillRect(x, y, w, h);
        // Setting bit 6 of each channel lightens it: 0x102030 becomes 0x506070.
        g.setColor(c | 0x404040);
        g.drawLine(x, y, x + w - 1, y);
        g.setColor(c);
    }

    /** The whole image drawn with a Sprite transform. */
    public static void drawImageAt(Graphics g, Image img, int transform, int x, int y, int anchor) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    /** The popup panel the game has open, drawn over whatever screen is up. */
    public static void drawOverlay(Graphics g) {
        if (GameScene.activePopup != null) {
            GameScene.activePopup.render(g);
        }
    }

    // ---- hit tests

    /** Point inside {x, y, w, h}. */
    public static boolean hitTest(int x, int y, short[] r) {
        return r != null && x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
    }

    /** Two {x, y, w, h} boxes overlap; a missing box hits nothing. */
    public static boolean hit(short[] a, short[] b) {
        return GraphicsUtil.intersects(a, b);
    }

    // ---- numbers

    /** Uniform in min..max, both ends included. */
    public static int randomInt(int min, int max) {
        // Swapped ends are accepted.
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        // >>> 1 clears the sign bit, so the remainder is never negative. Example: randomInt(3, 5)
        // is 3 + n % 3.
        return min + (rnd.nextInt() >>> 1) % (max - min + 1);
    }

    /**
     * Moves index by one for a direction key (1 up and 2 left go back, 5 right and 6 down go on)
     * within min..max: past an end it wraps when wrap is set, else it stays. Other keys leave it.
     */
    public static int stepIndex(int index, int min, int max, int key, boolean wrap) {
        if (key == 1 || key == 2) {
            index--;
        } else if (key == 5 || key == 6) {
            index++;
        }
        // Example: stepIndex(0, 0, 4, 1, true) gives 4; with wrap off it gives 0.
        if (index < min) {
            index = wrap ? max : min;
        } else if (index > max) {
            index = wrap ? min : max;
        }
        return index;
    }

    /** Local date and time as dd/MM/yyyy HH:mm:ss. */
    public static String formatTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(millis));
        StringBuffer sb = new StringBuffer();
        pad(sb, c.get(Calendar.DAY_OF_MONTH)).append('/');
        // Calendar months count from 0.
        pad(sb, c.get(Calendar.MONTH) + 1).append('/');
        sb.append(c.get(Calendar.YEAR)).append(' ');
        pad(sb, c.get(Calendar.HOUR_OF_DAY)).append(':');
        pad(sb, c.get(Calendar.MINUTE)).append(':');
        pad(sb, c.get(Calendar.SECOND));
        return sb.toString();
    }

    private static StringBuffer pad(StringBuffer sb, int v) {
        if (v < 10) {
            sb.append('0');
        }
        return sb.append(v);
    }

    /** The eight-way direction of a GraphicsUtil.angle bearing. */
    public static byte angleToDirection(int angle) {
        // Adding 22 centres each 45-degree sector on its direction's bearing. The second % 360
        // brings negative angles into 0..359. Example: -30 gives 352, sector 7, direction 6
        // (up-left). 350 gives 12, sector 0, up.
        return DIR_OF_SECTOR[(((angle + 22) % 360 + 360) % 360) / 45];
    }

    /** The four-way facing (0 down, 1 up, 2 left, 3 right) of a bearing. */
    public static byte getFacing(int angle) {
        // Only even sectors are taken, giving up, right, down and left. Example: 100 gives 145 /
        // 90 = 1, which doubles to sector 2, direction 3 (right).
        return DIR_OF_SECTOR[((((angle + 45) % 360 + 360) % 360) / 90) << 1];
    }

    /** The bearing a direction points along. */
    public static int rangeFor(int direction) {
        // & 7 keeps any direction inside the table.
        return ANGLE_OF_DIR[direction & 7];
    }

    /** One flag per row: true when the row lists something other than "0". */
    public static boolean[] buildMask(String[][] rows) {
        // A null table gives an empty mask.
        boolean[] mask = new boolean[rows == null ? 0 : rows.length];
        for (int i = 0; i < mask.length; i++) {
            for (int j = 0; rows[i] != null && j < rows[i].length; j++) {
                // Blank cells and "0", ignoring surrounding spaces, leave the row unmarked.
                if (rows[i][j].trim().length() > 0 && !rows[i][j].trim().equals("0")) {
                    mask[i] = true;
                }
            }
        }
        return mask;
    }

    public static short[] copyShorts(short[] values) {
        if (values == null) {
            return null;
        }
        short[] copy = new short[values.length];
        System.arraycopy(values, 0, copy, 0, values.length);
        return copy;
    }
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the full-screen menus: a title bar on top, a soft-key bar at the bottom, the content
 * between the margins. Whoever opens a screen hands itself in with setOwner; close calls its
 * onReturn.
 *
 * Entry points and the hooks they reach: render -> paint; handleKey -> onKey;
 * pointerPressed/Dragged/Released -> onPointerPressed/Dragged/Released. A subclass overrides
 * either an entry point or its hook. A tap on a soft-key label acts as that soft key.
 */
public abstract class BaseScreen {
    private static final int MARGIN = 8;
    private static final int TITLE_HEIGHT = GraphicsUtil.lineHeight + 12;
    private static final int BAR_HEIGHT = GraphicsUtil.lineHeight + 8;
    // border colour, fill colour per frame style
    private static final int[] FRAME_COLORS = { 0x6E8296, 0x16202A, 0x8C7A50, 0x1E1A12, 0x5A8C6E, 0x12201A, 0x8C5A5A, 0x201212 };
    // screen titles by number, for drawTitle(Graphics, int); the weapon upgrade screen is 7
    private static final String[] TITLES = { "Trạng thái", "Vật phẩm", "Vũ khí", "Hệ thống", "Khởi động", "Trình đơn", "Nâng cấp", "Nâng cấp vũ khí" };
    /**
     * Indexed by drawSoftKeys' labels argument; a null label is left undrawn.
     */
    private static final String[][] SOFT_KEYS = { { null, null }, { "Chọn", "Trở về" }, { "Xác nhận", "Trở về" }, { null, "Trở về" } };
    // range, rounds and reload time (ms, less is better) that fill a stat bar
    private static final int RANGE_FULL = 400;
    private static final int AMMO_FULL = 100;
    private static final int RELOAD_FULL = 3000;

    // The soft key under a press, until release; cleared by reset when a screen goes away.
    private static int pressedSoftKey;

    private Callback owner;

    public void setOwner(Callback owner) {
        this.owner = owner;
    }

    public void close() {
        if (this.owner != null) {
            this.owner.onReturn();
        }
    }

    /** Clears the state the screens share, before another screen opens. */
    public static void reset() {
        pressedSoftKey = 0;
    }

    // ---- entry points and hooks

    public void render(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
    }

    public void handleKey(int key) {
        onKey(key);
    }

    public void onKey(int key) {
    }

    public void pointerPressed(int x, int y) {
        // A press on a soft-key label belongs to that key until release, and the hooks never see
        // it.
        pressedSoftKey = softKeyAt(x, y);
        if (pressedSoftKey == 0) {
            onPointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        // Drags that began on a soft key are swallowed.
        if (pressedSoftKey == 0) {
            onPointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        // This is cleared before acting, so a handleKey that opens another screen starts it with
        // no key held.
        int key = pressedSoftKey;
        pressedSoftKey = 0;
        if (key == 0) {
            onPointerReleased(x, y);
        } else if (softKeyAt(x, y) == key) {
            handleKey(key);
        }
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /** The soft key whose label third of the bottom bar holds the point, or 0. */
    private static int softKeyAt(int x, int y) {
        // Only the bottom bar counts. Its left and right thirds are the two keys, and the middle
        // third is neither.
        if (y < AppState.instance.height - BAR_HEIGHT) {
            return 0;
        }
        if (x < AppState.instance.width / 3) {
            return KeyCodes.leftSoftKey;
        }
        return x >= AppState.instance.width * 2 / 3 ? KeyCodes.rightSoftKey : 0;
    }

    // ---- layout

    public int getLeftMargin() {
        return MARGIN;
    }

    /**
     * The cast to byte keeps TITLE_HEIGHT + 4 correct only while it stays under 128.
     */
    public byte getTitleHeight() {
        return (byte) TITLE_HEIGHT;
    }

    public int getTopMargin() {
        return TITLE_HEIGHT;
    }

    /** First row of content, a little below the title bar. */
    public byte getContentTop() {
        return (byte) (TITLE_HEIGHT + 4);
    }

    public int getBottomBarHeight() {
        return BAR_HEIGHT;
    }

    // ---- drawing

    /** The screen fill with the title bar and the soft-key bar. */
    public void drawBackground(Graphics g) {
        int w = AppState.instance.width;
        int h = AppState.instance.height;
        g.setColor(0x0E141A);
        g.fillRect(0, 0, w, h);
        drawTitleBar(g);
        g.setColor(0x22303E);
        g.fillRect(0, h - BAR_HEIGHT, w, BAR_HEIGHT);
        g.setColor(0x6E8296);
        g.drawLine(0, h - BAR_HEIGHT, w, h - BAR_HEIGHT);
    }

    public void drawTitleBar(Graphics g) {
        g.setColor(0x2C4256);
        g.fillRect(0, 0, AppState.instance.width, TITLE_HEIGHT);
        g.setColor(0x8CA8C0);
        g.drawLine(0, TITLE_HEIGHT - 1, AppState.instance.width, TITLE_HEIGHT - 1);
    }

    public void drawTitle(Graphics g, String title) {
        // The top is (TITLE_HEIGHT - lineHeight) / 2, which is 6 for any font, centring the text
        // in the bar.
        AssetLoader.drawOutlinedString(g, title, AppState.instance.width / 2, (TITLE_HEIGHT - GraphicsUtil.lineHeight) / 2, 0xFFF0C0, 0x101010, Graphics.TOP | Graphics.HCENTER);
    }

    public void drawTitle(Graphics g, int title) {
        drawTitle(g, TITLES[title]);
    }

    /** Label set 1 is select/back, 2 confirm/back, 3 back only; 0 draws none. */
    public void drawSoftKeys(Graphics g, byte labels) {
        int y = AppState.instance.height - 4;
        AssetLoader.drawSoftKeys(g, SOFT_KEYS[labels][0], SOFT_KEYS[labels][1], MARGIN, y, AppState.instance.width - MARGIN, y);
    }

    /** The frame around the content area, in frame style 0. */
    public void drawFrame(Graphics g) {
        drawFrame(g, 0);
    }

    public void drawFrame(Graphics g, int style) {
        contentFrame(g, style, true);
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h) {
        frame(g, x, y, w, h, 0, true);
    }

    /** The content frame's outline only: screens draw it over what they have drawn inside. */
    public void drawBorder(Graphics g) {
        contentFrame(g, 0, false);
    }

    public void drawBorder(Graphics g, int style) {
        contentFrame(g, style, false);
    }

    private static void contentFrame(Graphics g, int style, boolean fill) {
        int top = TITLE_HEIGHT + 2;
        // The frame starts 4 px in and is width - 8 wide, so with width 240 it runs x 4..235. It
        // leaves 2 px above the soft-key bar.
        frame(g, MARGIN - 4, top, AppState.instance.width - (MARGIN << 1) + 8, AppState.instance.height - top - BAR_HEIGHT - 2, style, fill);
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h) {
        AssetLoader.drawPanel(g, 1, x, y, w, h);
    }

    /** A sunken box. */
    public void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x06090C);
        g.fillRect(x, y, w, h);
        g.setColor(0x3A4A5A);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** Two-pixel border in the style's colour, filled when fill is set; styles repeat every four. */
    private static void frame(Graphics g, int x, int y, int w, int h, int style, boolean fill) {
        // Only four styles exist, so style 5 uses pair 1, colours 2 (border) and 3 (fill).
        int i = (style & 3) << 1;
        if (fill) {
            g.setColor(FRAME_COLORS[i + 1]);
            g.fillRect(x, y, w, h);
        }
        g.setColor(FRAME_COLORS[i]);
        g.drawRect(x, y, w - 1, h - 1);
        // The second, inset rectangle makes the border two pixels thick, drawn inward.
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** A selectable row, tab, option or slot: highlighted when selected. */
    public static void drawRow(Graphics g, int x, int y, int w, int h, boolean selected) {
        g.setColor(selected ? 0x3C6E96 : 0x1E2A36);
        g.fillRect(x, y, w, h);
        g.setColor(selected ? 0xC8E6FF : 0x46586A);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public void drawMoney(Graphics g, int money, int x, int y, int anchor) {
        AssetLoader.drawOutlinedString(g, "VNĐ：" + money, x, y, 0xFFE040, 0x101010, anchor);
    }

    /** An item icon (frame of the item icon sheet); framed puts a dark slot one pixel around it. */
    public void drawIcon(Graphics g, int icon, int x, int y, int anchor, boolean framed) {
        if (framed) {
            Image sheet = AssetLoader.loadImage(null, "/sys/ui_item.png", 2, true);
            // Icons are taken as square, sheet height per side; a missing sheet leaves a 2 x 2
            // box.
            int size = sheet == null ? 0 : sheet.getHeight();
            // This undoes the anchor the same way drawItemIcon applies it, so the box stays one
            // pixel around the icon for any anchor.
            int left = x - ((anchor & Graphics.HCENTER) != 0 ? size / 2 : (anchor & Graphics.RIGHT) != 0 ? size : 0);
            int top = y - ((anchor & Graphics.VCENTER) != 0 ? size / 2 : (anchor & Graphics.BOTTOM) != 0 ? size : 0);
            drawBox(g, left - 1, top - 1, size + 2, size + 2);
        }
        AssetLoader.drawItemIcon(g, icon, x, y, anchor);
    }

    /**
     * Stat bars of a weapon (range, rounds, reload speed) from (x, y), bars length px long; with
     * next given, what the next level adds shows in yellow past the current value.
     */
    public void drawWeaponInfo(Graphics g, Effects weapon, Effects next, int x, int y, int length) {
        String[] labels = { "Tầm bắn", "Băng đạn", "Tốc độ" };
        int labelWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            // The widest label plus 6 px sets where every bar starts, so the three bars line up.
            labelWidth = Math.max(labelWidth, GraphicsUtil.font.stringWidth(labels[i]) + 6);
        }
        for (int i = 0; i < labels.length; i++) {
            int row = y + i * (GraphicsUtil.lineHeight + 4);
            int now = statFill(weapon, i, length);
            int later = next == null ? now : statFill(next, i, length);
            AssetLoader.drawOutlinedString(g, labels[i], x, row, 0xFFFFFF, 0x101010, Graphics.TOP | Graphics.LEFT);
            int bx = x + labelWidth;
            int by = row + GraphicsUtil.lineHeight / 4;
            int bh = GraphicsUtil.lineHeight / 2;
            // The box sits one pixel outside the bar, so a full bar fills it exactly.
            drawBox(g, bx - 1, by - 1, length + 2, bh + 2);
            // Yellow is drawn first and green over it, so only the gain past the current value
            // stays yellow.
            if (later > now) {
                g.setColor(0xF0D040);
                g.fillRect(bx, by, later, bh);
            }
            g.setColor(0x40C040);
            AssetLoader.fillBar(g, bx, by, now, bh);
        }
    }

    private static int statFill(Effects weapon, int stat, int length) {
        int v;
        if (stat == 0) {
            // Range 200 with length 60 fills 30 px.
            v = weapon.range * length / RANGE_FULL;
        } else if (stat == 1) {
            v = weapon.maxAmmo * length / AMMO_FULL;
        } else {
            // Reload is inverted: 0 ms is full, 1500 ms with length 60 gives 30 px, and 3000 ms or
            // more is empty.
            v = (RELOAD_FULL - weapon.reloadMs) * length / RELOAD_FULL;
        }
        // Values past the full mark or below zero are clamped to the bar.
        return Math.max(0, Math.min(length, v));
    }

    // ---- image choice

    public static Image pickImage(Image on, Image off, boolean first) {
        return first ? on : off;
    }
}

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame animation read from the project's .av format (big-endian, as DataInputStream reads it):
 * <pre>
 * byte images;  per image: UTF file name (beside the .av, or in the folder given to load)
 * short frames; per frame:
 *   byte parts;  per part:  byte image, short sx, sy, w, h (clip in the image),
 *                           short dx, dy (top-left from the anchor), byte transform, byte layer
 *   byte rects;  per rect:  byte type, short x, y, w, h (from the anchor)
 *   byte points; per point: byte type, short x, y (from the anchor)
 * short actions; per action: short count, then count frame numbers
 * </pre>
 * Layer 0 parts are drawn by render, layer 1 parts by renderPart (drawn over the scene). Copies
 * made by AssetLoader share the loaded data; each keeps its own action, frame, position and
 * visibility.
 */
public final class Animation {
    public int x;
    public int y;
    private boolean visible = true;
    private int action;
    private int frame;
    private Image[] images;
    private short[][] parts;
    private short[][] rects;
    private short[][] points;
    private short[][] actions;
    private short[][] bounds;

    public Animation() {
    }

    public final void load(String path, String imageDir, int group) {
        read(path, imageDir, group, false);
    }

    /**
     * Images come from imageDir ("/" + imageDir + "/") when given, else from the .av's folder.
     * Returns false (and logs) when the file is missing or broken; the animation then has no
     * frames and draws nothing.
     */
    final boolean read(String path, String imageDir, int group, boolean keep) {
        // The folder keeps its trailing slash: "/a/b.av" gives "/a/".
        String dir = imageDir != null ? "/" + imageDir + "/" : path.substring(0, path.lastIndexOf('/') + 1);
        try {
            InputStream in = Animation.class.getResourceAsStream(path);
            if (in == null) {
                System.out.println("动画文件不存在：" + path);
                return false;
            }
            DataInputStream dis = new DataInputStream(in);
            // Counts read with readByte are signed, so a section holds at most 127 entries.
            Image[] imgs = new Image[dis.readByte()];
            for (int i = 0; i < imgs.length; i++) {
                imgs[i] = AssetLoader.loadImage(null, dir + dis.readUTF(), group, keep);
            }
            int count = dis.readShort();
            short[][] p = new short[count][];
            short[][] r = new short[count][];
            short[][] pt = new short[count][];
            short[][] b = new short[count][];
            for (int f = 0; f < count; f++) {
                // Each part is 9 shorts: image, sx, sy, w, h, dx, dy, transform, layer. drawLayer
                // and measure index them by these offsets.
                p[f] = new short[dis.readByte() * 9];
                for (int i = 0; i < p[f].length; i += 9) {
                    p[f][i] = dis.readByte();
                    for (int j = 1; j <= 6; j++) {
                        p[f][i + j] = dis.readShort();
                    }
                    p[f][i + 7] = dis.readByte();
                    p[f][i + 8] = dis.readByte();
                }
                // Each rect is 5 shorts: type, x, y, w, h.
                r[f] = new short[dis.readByte() * 5];
                for (int i = 0; i < r[f].length; i += 5) {
                    r[f][i] = dis.readByte();
                    for (int j = 1; j <= 4; j++) {
                        r[f][i + j] = dis.readShort();
                    }
                }
                // Each point is 3 shorts: type, x, y.
                pt[f] = new short[dis.readByte() * 3];
                for (int i = 0; i < pt[f].length; i += 3) {
                    pt[f][i] = dis.readByte();
                    pt[f][i + 1] = dis.readShort();
                    pt[f][i + 2] = dis.readShort();
                }
                // Bounds are worked out once per frame at load time, not when drawn.
                b[f] = measure(p[f], r[f]);
            }
            short[][] a = new short[dis.readShort()][];
            for (int i = 0; i < a.length; i++) {
                a[i] = new short[dis.readShort()];
                for (int j = 0; j < a[i].length; j++) {
                    a[i][j] = dis.readShort();
                }
            }
            dis.close();
            // The fields are set only after the whole file has been read. A failure part way
            // through leaves whatever data was there before.
            this.images = imgs;
            this.parts = p;
            this.rects = r;
            this.points = pt;
            this.bounds = b;
            this.actions = a;
            return true;
        } catch (Exception e) {
            System.out.println("动画文件读取失败：" + path + " " + e);
            return false;
        }
    }

    /**
     * The union of the parts' rectangles (rotated parts swap width and height); a frame with no
     * parts takes the union of its rects.
     */
    private static short[] measure(short[] p, short[] r) {
        int l = 0, t = 0, rt = 0, bt = 0;
        boolean any = false;
        // A frame with neither parts nor rects measures {0, 0, 0, 0}.
        short[] src = p.length > 0 ? p : r;
        int step = p.length > 0 ? 9 : 5;
        for (int i = 0; i < src.length; i += step) {
            int x, y, w, h;
            if (step == 9) {
                x = src[i + 5];
                y = src[i + 6];
                // transforms 4..7 turn the clip by 90 degrees
                w = src[i + 7] >= 4 ? src[i + 4] : src[i + 3];
                h = src[i + 7] >= 4 ? src[i + 3] : src[i + 4];
            } else {
                x = src[i + 1];
                y = src[i + 2];
                w = src[i + 3];
                h = src[i + 4];
            }
            // The first entry sets all four edges; later ones only widen them.
            if (!any || x < l) l = x;
            if (!any || y < t) t = y;
            if (!any || x + w > rt) rt = x + w;
            if (!any || y + h > bt) bt = y + h;
            any = true;
        }
        // Parts at (-10, -20) sized 20x30 and at (5, 0) sized 10x10 give {-10, -20, 25, 30}.
        return new short[] { (short) l, (short) t, (short) (rt - l), (short) (bt - t) };
    }

    /** A new animation over the same data, at action 0, frame 0. */
    final Animation copy() {
        // The copy shares the arrays and does not duplicate them. Its position is 0, 0 and it
        // starts visible.
        Animation a = new Animation();
        a.images = this.images;
        a.parts = this.parts;
        a.rects = this.rects;
        a.points = this.points;
        a.actions = this.actions;
        a.bounds = this.bounds;
        return a;
    }

    /** The frame number of an action's step, or -1 when either does not exist. */
    private int frameOf(int act, int step) {
        if (this.actions == null || act < 0 || act >= this.actions.length || step < 0 || step >= this.actions[act].length) {
            return -1;
        }
        return this.actions[act][step];
    }

    /** Changing the action restarts it at frame 0; setting the current action again does not. */
    public final void setAction(int act) {
        if (act != this.action) {
            this.action = act;
            this.frame = 0;
        }
    }

    public final int getAction() {
        return this.action;
    }

    /**
     * The step is not clamped. An out-of-range step makes frameOf return -1, so nothing is drawn
     * and the bounds read all zero.
     */
    public final void setFrame(int f) {
        this.frame = f;
    }

    /** The step within the current action. */
    public final int getFrame() {
        return this.frame;
    }

    public final int getFrameCount() {
        return getFrameCount(this.action);
    }

    public final int getFrameCount(int act) {
        return (this.actions == null || act < 0 || act >= this.actions.length) ? 0 : this.actions[act].length;
    }

    public final int getLastFrame() {
        return getFrameCount() - 1;
    }

    /** One step on; at the last frame it wraps to 0 when loop is set, else it stays there. */
    public final void nextFrame(boolean loop) {
        // With no frames this test fails, so the frame only resets to 0 when loop is set.
        if (this.frame < getFrameCount() - 1) {
            this.frame++;
        } else if (loop) {
            this.frame = 0;
        }
    }

    public final void setPosition(int px, int py) {
        this.x = px;
        this.y = py;
    }

    public final void setVisible(boolean v) {
        this.visible = v;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void render(Graphics g) {
        drawLayer(g, this.x, this.y, 0);
    }

    public final void render(Graphics g, int px, int py) {
        drawLayer(g, px, py, 0);
    }

    /** Draws the overlay parts (layer 1) of the current frame. */
    public final void renderPart(Graphics g) {
        drawLayer(g, this.x, this.y, 1);
    }

    private void drawLayer(Graphics g, int px, int py, int layer) {
        int f = frameOf(this.action, this.frame);
        if (!this.visible || f < 0) {
            return;
        }
        short[] p = this.parts[f];
        for (int i = 0; i < p.length; i += 9) {
            Image img = this.images[p[i]];
            // Parts are drawn in file order, so later parts cover earlier ones. A part whose image
            // failed to load is skipped.
            if (p[i + 8] == layer && img != null) {
                // dx and dy place the top-left of the clip after its transform.
                g.drawRegion(img, p[i + 1], p[i + 2], p[i + 3], p[i + 4], p[i + 7], px + p[i + 5], py + p[i + 6], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** Bounds of the current frame from the anchor: {x, y, w, h}. */
    public final short[] getBounds() {
        return getFrameOffsets(this.action, this.frame);
    }

    public final short[] getFrameOffsets(int act, int step) {
        int f = frameOf(act, step);
        // The zero box is new on each call. Otherwise the frame's bounds array itself is returned,
        // and it is shared with every copy, so callers must not change it.
        return f < 0 ? new short[4] : this.bounds[f];
    }

    /** The first rect of the type in the current frame, on screen: {x, y, w, h}, or null. */
    public final short[] getRect(int type) {
        return getRect(this.action, this.frame, type);
    }

    public final short[] getRect(int act, int step, int type) {
        int f = frameOf(act, step);
        if (f < 0) {
            return null;
        }
        short[] r = this.rects[f];
        for (int i = 0; i < r.length; i += 5) {
            if (r[i] == type) {
                // The offset is from this.x and this.y, not from a position passed to render(g,
                // px, py).
                return new short[] { (short) (this.x + r[i + 1]), (short) (this.y + r[i + 2]), r[i + 3], r[i + 4] };
            }
        }
        return null;
    }

    /** The first point of the type in the current frame, on screen: {x, y}, or null. */
    public final short[] getPoint(int type) {
        return getPoint(this.action, this.frame, type);
    }

    public final short[] getPoint(int act, int step, int type) {
        int f = frameOf(act, step);
        if (f < 0) {
            return null;
        }
        short[] p = this.points[f];
        for (int i = 0; i < p.length; i += 3) {
            if (p[i] == type) {
                // As with rects, the point is offset from this.x and this.y.
                return new short[] { (short) (this.x + p[i + 1]), (short) (this.y + p[i + 2]) };
            }
        }
        return null;
    }
}

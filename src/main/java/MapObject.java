import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fixed rectangle of the map: a wall or object that stops walkers (kind 20), drawn from its
 * image or as a dark block, or an exit to another map (kind 21), drawn as a blinking frame.
 */
public final class MapObject extends Entity {
    private final short[] box;
    private Image image;
    public short targetMap = -1;
    public short targetX;
    public short targetY;

    /** A wall or object; image may be null or empty. */
    public MapObject(int x, int y, int w, int h, String image) {
        this.kind = 20;
        // Coordinates are kept as shorts.
        this.box = new short[] {(short) x, (short) y, (short) w, (short) h};
        // The position is the bottom centre of the box, like a walker's feet.
        this.posX = (short) (x + w / 2);
        this.posY = (short) (y + h);
        if (image != null && image.length() > 0) {
            this.image = AssetLoader.loadImage(null, image, -1, true);
        }
    }

    /** An exit leading to a point of another map. */
    public MapObject(int x, int y, int w, int h, int map, int tx, int ty) {
        // An exit passes no image, so it is always drawn as a frame.
        this(x, y, w, h, null);
        this.kind = 21;
        // Exits lie on the ground: drawn before anyone standing on them.
        this.posY = (short) y;
        this.targetMap = (short) map;
        this.targetX = (short) tx;
        this.targetY = (short) ty;
    }

    /** Walls and exits stay where the map put them. */
    public void update() {
    }

    public void render(Graphics g) {
        if (this.kind == 21) {
            // Blinks between two colours with arrowOffset.
            g.setColor(AppState.instance.arrowOffset < 2 ? 0xffff00 : 0xc08000);
            // drawRect adds a pixel, so w-1 and h-1 outline exactly the box. The inner frame is
            // inset by 2.
            g.drawRect(this.box[0], this.box[1], this.box[2] - 1, this.box[3] - 1);
            g.drawRect(this.box[0] + 2, this.box[1] + 2, this.box[2] - 5, this.box[3] - 5);
        } else if (this.image != null) {
            g.drawImage(this.image, this.box[0], this.box[1], Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0x404048);
            g.fillRect(this.box[0], this.box[1], this.box[2], this.box[3]);
        }
    }

    /**
     * type is ignored; the same array is returned for every query.
     */
    public short[] getBox(int type) {
        return this.box;
    }

    public boolean contains(int x, int y) {
        // Half-open: the right and bottom edges are outside.
        return x >= this.box[0] && x < this.box[0] + this.box[2] && y >= this.box[1] && y < this.box[1] + this.box[3];
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * A block on the map (kind 12; GameScene.traps are those of the current map). Its tags say what
 * it does: 1 the hero pushes and pulls it, 2 shots break it, 3 blades break it. Sprite actions
 * 0 whole, 1 breaking, 2 broken. Anything whole stops shots.
 *
 * The push/pull trigger (isTriggerActive) holds while the hero stands against a movable trap and
 * faces it: moveDirections are then the two directions he may go (push ahead, pull back), and
 * pullDirection the backward one.
 */
public final class Trap extends Entity {
    /** Pixels a push or a pull moves the trap (and the hero) per frame. */
    public static byte moveSpeed = 2;
    public static byte pullDirection = -1;
    /** The trap in GameScene.traps the trigger is about. */
    public static int trapIndex = -1;
    public static byte[] moveDirections;
    /** Gap in pixels at which the hero still counts as standing against a trap. */
    private static final int TOUCH = 4;

    public byte[] tags;
    public Animation sprite;
    private byte state;

    public Trap(int x, int y, String sprite, byte[] tags) {
        this.kind = 12;
        this.posX = (short) x;
        this.posY = (short) y;
        this.tags = tags;
        this.sprite = AssetLoader.loadAnimation(null, "/mechine/" + sprite, 1, true);
        setState((byte) 0);
    }

    private void setState(byte s) {
        this.state = s;
        this.sprite.setAction(s);
        // A broken trap is rubble: no target, no obstacle.
        this.active = s != 2;
    }

    public boolean checkState(byte s) {
        return this.state == s;
    }

    public void update() {
        if (this.state == 1) {
            // The breaking animation plays to its last frame, and only then does the trap become
            // rubble.
            if (this.sprite.getFrame() >= this.sprite.getLastFrame()) {
                setState((byte) 2);
            } else {
                this.sprite.nextFrame(false);
            }
        }
    }

    public void render(Graphics g) {
        this.sprite.setPosition(this.posX, this.posY);
        this.sprite.render(g);
    }

    /** 2 the whole block from the sprite's bounds (32 x 32 without them), 1 its lower half. */
    public short[] getBox(int type) {
        short[] bounds = this.sprite.getBounds();
        // Without usable sprite bounds, the block is taken as 32 x 32.
        int w = bounds[2] > 0 ? bounds[2] : 32;
        int h = bounds[3] > 0 ? bounds[3] : 32;
        if (type == 1) {
            // posX is the block's centre and posY its bottom, so the lower half spans posY - h/2
            // to posY.
            return new short[] {(short) (this.posX - w / 2), (short) (this.posY - h / 2), (short) w, (short) (h / 2)};
        } else if (type == 2) {
            return new short[] {(short) (this.posX - w / 2), (short) (this.posY - h), (short) w, (short) h};
        }
        return null;
    }

    public short getScreenY() {
        return getBox(2)[1];
    }

    /**
     * Whether a blow or shot over box meets this whole trap; with the given tag among its tags the
     * trap starts breaking.
     */
    public boolean hit(short[] box, int tag) {
        // Only a whole trap is hit. It stops the blow even when the tag is not among its tags.
        if (this.state != 0 || !GraphicsUtil.intersects(box, getBox(2))) {
            return false;
        }
        if (BoolParser.contains(this.tags, tag)) {
            setState((byte) 1);
        }
        return true;
    }

    /** A shot's box against a trap: true when the trap stops it (tag 2 traps break). */
    public static boolean collides(Trap trap, short[] box) {
        return trap.hit(box, 2);
    }

    /** Looks for a whole movable trap the hero stands against and faces, and sets the trigger. */
    public static boolean isTriggerActive() {
        Hero hero = GameLoop.player;
        // Cleared first so a false result leaves trapIndex at -1. pullDirection and moveDirections
        // keep their earlier values.
        trapIndex = -1;
        short[] feet = hero.getBox(1);
        // Directions above 3 count as direction - 4.
        byte facing = (byte) (hero.direction > 3 ? hero.direction - 4 : hero.direction);
        for (int i = 0; GameScene.traps != null && i < GameScene.traps.length; i++) {
            Trap t = GameScene.traps[i];
            if (t.state == 0 && BoolParser.contains(t.tags, 1)) {
                byte side = sideOf(t.getBox(1), feet);
                // Facing the trap means facing the opposite way of the side he stands on.
                if (side >= 0 && facing == (side ^ 1)) {
                    trapIndex = i;
                    pullDirection = side;
                    // side ^ 1 pairs 0 with 1 and 2 with 3. Standing below (side 0), the hero
                    // faces 1: he pushes in 1 and pulls in 0.
                    moveDirections = new byte[] {(byte) (side ^ 1), side};
                    return true;
                }
            }
        }
        return false;
    }

    /** The side of block a box stands against (0 below, 1 above, 2 left, 3 right), or -1. */
    private static byte sideOf(short[] block, short[] box) {
        boolean acrossX = box[0] < block[0] + block[2] && block[0] < box[0] + box[2];
        boolean acrossY = box[1] < block[1] + block[3] && block[1] < box[1] + box[3];
        // The boxes must overlap on the other axis, with a gap of 0 to TOUCH. For example, a block
        // bottom at 100 and feet top at 103 make a gap of 3, which gives 0.
        if (acrossX && box[1] >= block[1] + block[3] && box[1] - (block[1] + block[3]) <= TOUCH) return 0;
        if (acrossX && box[1] + box[3] <= block[1] && block[1] - (box[1] + box[3]) <= TOUCH) return 1;
        if (acrossY && box[0] + box[2] <= block[0] && block[0] - (box[0] + box[2]) <= TOUCH) return 2;
        if (acrossY && box[0] >= block[0] + block[2] && box[0] - (block[0] + block[2]) <= TOUCH) return 3;
        return -1;
    }

    /**
     * Whether ahead cannot take a step of moveSpeed in dir: a wall, a solid character, another
     * trap or a map object is in the way (behind, the one pushing or pulled, does not count).
     */
    public static boolean checkBlock(byte dir, Entity behind, Entity ahead) {
        short[] box = ahead.getBox(1);
        // Direction codes match sideOf: 0 is +y, 1 is -y, 2 is -x, 3 is +x.
        int dx = dir == 2 ? -moveSpeed : dir == 3 ? moveSpeed : 0;
        int dy = dir == 1 ? -moveSpeed : dir == 0 ? moveSpeed : 0;
        short[] moved = {(short) (box[0] + dx), (short) (box[1] + dy), box[2], box[3]};
        if (AppState.gameScene.map.isWall(moved)) {
            return true;
        }
        Entity[] all = GameScene.entityList.entities;
        for (int i = 0; all != null && i < all.length; i++) {
            Entity e = all[i];
            // Inactive entities, broken traps among them, never block.
            if (e == behind || e == ahead || !e.active) {
                continue;
            }
            // Characters block only when solid. Kinds 12 and 20 always block, and every other kind
            // never does.
            boolean solid = e.kind == 1 ? ((Character) e).solid : e.kind == 12 || e.kind == 20;
            if (solid && GraphicsUtil.intersects(moved, e.getBox(1))) {
                return true;
            }
        }
        return false;
    }

    /** The trap of the trigger moves one step of moveSpeed in dir. */
    public static void moveOneStep(byte dir) {
        // Needs trapIndex from a true isTriggerActive, since -1 fails here. Obstacles are not
        // tested; checkBlock does that separately.
        Trap t = GameScene.traps[trapIndex];
        t.posX += dir == 2 ? -moveSpeed : dir == 3 ? moveSpeed : 0;
        t.posY += dir == 1 ? -moveSpeed : dir == 0 ? moveSpeed : 0;
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * A walking figure on the map (kind 1): the hero, NPCs, party members and monsters.
 *
 * Directions: 0 down, 1 up, 2 left, 3 right (4..7 are the diagonals of eight-way actions and
 * fall back to direction - 4). States: 0 stand, 1 walk, 2 dash, 3 aim, 4 fire, 5 hit, 6..9 push
 * and pull, 10 dead, 12 a raw sprite action (4 and 12 end after their action's frames). Sprite action = state group * 4 + direction.
 *
 * Each frame updateMovement lets the character choose (handleInput), then runs the one step
 * queued with queueAction, the knockback left over and the end of timed states.
 */
public abstract class Character extends Entity {
    /** The faction of monsters: the hero and NPCs are 0. */
    public static byte hostileFaction = 1;
    /** Timed states: a dash lasts 8 frames, a hit reaction 6. */
    private static final int DASH_TICKS = 8, HIT_TICKS = 6;
    /** cos of 0, 10 ... 90 degrees, in hundredths (CLDC has no Math.cos). */
    private static final byte[] COS = {100, 98, 94, 87, 77, 64, 50, 34, 17, 0};

    public Animation sprite;
    /** Draw order among characters standing on the same line (the hero is 0). */
    public byte spriteSlot;
    public byte direction;
    public byte state;
    public byte moveStep;
    public byte faction;
    public Entity target;
    public short unitType;
    /** The sprite action that state 12 plays as it is. */
    public short rawAction;
    /** Whether other characters are stopped by this one. */
    public boolean solid = true;
    private byte queuedDir = -1;
    private int knockX, knockY;
    private int stateTicks;

    protected Character() {
        this.kind = 1;
    }

    public void init(int slot, Animation body, int speed, int x, int y, int dir, int side) {
        this.spriteSlot = (byte) slot;
        this.sprite = body;
        this.moveStep = (byte) speed;
        this.posX = (short) x;
        this.posY = (short) y;
        this.direction = (byte) dir;
        this.faction = (byte) side;
        // Setting state 0 also picks the first action and resets the state timer.
        setState((byte) 0);
    }

    public void update() {
        updateMovement();
    }

    public void render(Graphics g) {
        drawBody(g);
    }

    public void drawBody(Graphics g) {
        if (this.sprite != null) {
            this.sprite.setPosition(this.posX, this.posY);
            this.sprite.render(g);
            this.sprite.nextFrame(true);
        }
    }

    /** A plain character turns to face the hero when the hero comes within 40 pixels. */
    public void handleInput() {
        Hero hero = GameLoop.player;
        // Only a standing character turns, and the hero never turns to itself.
        if (hero != null && hero != this && this.state == 0
                && GraphicsUtil.distance(this.posX, this.posY, hero.posX, hero.posY) < 40) {
            setFacing(AssetLoader.getFacing(GraphicsUtil.angle(this.posX, this.posY, hero.posX, hero.posY)));
        }
    }

    public boolean isControllable() {
        return false;
    }

    public boolean isFriendly() {
        return this.faction != hostileFaction;
    }

    /** Sprite action index to state: groups of four directions. */
    public byte getActionCode(int actionIndex) {
        // Action 13 is state 3 (aim) facing 1 (up).
        return (byte) (actionIndex / 4);
    }

    public byte getFacing(int actionIndex) {
        return (byte) (actionIndex % 4);
    }

    /** How this character meets another while moving with the given box: -1 stops, 1 passes. */
    public int evaluateTarget(Entity other, short[] box) {
        return 0;
    }

    public void setState(byte s) {
        this.state = s;
        if (this.sprite != null) {
            // The & 3 folds the diagonals 4..7 onto 0..3. State 1 facing 3 is action 7.
            int action = (s << 2) + (this.direction & 3);
            // A sprite without the state's action falls back to the standing action for that
            // facing.
            if (this.sprite.getFrameCount(action) <= 0) {
                action = this.direction & 3;
            }
            // Setting the same action again does not restart it, which setFacing relies on.
            if (this.sprite.getAction() != action) {
                this.sprite.setAction(action);
                this.sprite.setFrame(0);
            }
        }
        // This runs even when the state is unchanged, so any setState restarts the timer.
        onStateChanged(s);
    }

    /** Every state change restarts the count that timed states end on. */
    public void onStateChanged(byte s) {
        this.stateTicks = 0;
    }

    /** Plays a sprite action by index: its group gives the state, its place the facing. */
    public void setAction(byte actionIndex) {
        byte code = getActionCode(actionIndex);
        this.direction = getFacing(actionIndex);
        setState(code);
    }

    /** Back to standing with nothing queued, as after an event. */
    public void restoreState() {
        clearBuffers();
        setState((byte) 0);
    }

    public void setFacing(byte dir) {
        if (dir != this.direction) {
            // setState resets the timer, so it is saved to let a dash or hit keep its time through
            // a turn.
            int ticks = this.stateTicks;
            this.direction = dir;
            // The state is set again only to pick the action for the new facing.
            setState(this.state);
            this.stateTicks = ticks;
        }
    }

    public void setPosition(short x, short y) {
        this.posX = x;
        this.posY = y;
    }

    public boolean canMove() {
        if (this.state == 2 || this.state == 5 || this.state == 10 || this.state == 12
                || this.knockX != 0 || this.knockY != 0) {
            return false;
        }
        // The hero does not walk while an event, a box or a bubble holds the keys.
        return !isControllable() || (!EventTrigger.isActive() && GameScene.canAct());
    }

    /** One step in the given direction on this frame's movement. */
    public void queueAction(byte dir) {
        this.queuedDir = dir;
    }

    /** Enters the given state at once unless already in it. */
    public void enterState(byte s) {
        if (this.state != s) {
            setState(s);
        }
    }

    public void clearBuffers() {
        this.queuedDir = -1;
        this.knockX = 0;
        this.knockY = 0;
    }

    public void updateMovement() {
        // The timer counts before anything else this frame. A state set during the frame starts
        // again at 0.
        this.stateTicks++;
        handleInput();
        if (this.queuedDir >= 0) {
            byte dir = this.queuedDir;
            // The queued step is used up, so a walk needs a queueAction every frame.
            this.queuedDir = -1;
            // A step from standing or aiming starts the walk; pushing and pulling keep facing the load.
            if (this.state != 1 && this.state != 2 && (this.state < 6 || this.state > 9)) {
                enterState((byte) 1);
            }
            if (this.state == 1 || this.state == 2) {
                setFacing(dir);
            }
            // With moveStep 3, direction 2 gives dx -3. Directions 4..7 move nothing.
            int dx = dir == 2 ? -this.moveStep : dir == 3 ? this.moveStep : 0;
            int dy = dir == 1 ? -this.moveStep : dir == 0 ? this.moveStep : 0;
            // A blocked step is dropped whole, with no sliding along the other axis.
            if (!isBlocked(this, getBox(1), dx, dy)) {
                this.posX += dx;
                this.posY += dy;
            }
        } else if (this.state == 1) {
            // A walk ends on the first frame without a step (keys released, or a box took them).
            setState((byte) 0);
        }
        if (this.knockX != 0 || this.knockY != 0) {
            // Knockback is spent 4 pixels a frame and stops at anything solid.
            int dx = this.knockX > 4 ? 4 : this.knockX < -4 ? -4 : this.knockX;
            int dy = this.knockY > 4 ? 4 : this.knockY < -4 ? -4 : this.knockY;
            if (isBlocked(this, getBox(1), dx, dy)) {
                // Meeting anything drops the knockback left on both axes.
                this.knockX = this.knockY = 0;
            } else {
                this.posX += dx;
                this.posY += dy;
                this.knockX -= dx;
                this.knockY -= dy;
            }
        }
        // A hit reaction lasts at least 6 frames and until its knockback is spent.
        if ((this.state == 2 && this.stateTicks >= DASH_TICKS)
                || (this.state == 5 && this.stateTicks >= HIT_TICKS && this.knockX == 0 && this.knockY == 0)
                || (this.state == 12 && this.sprite != null
                        && this.stateTicks >= this.sprite.getFrameCount(this.rawAction))) {
            setState((byte) 0);
        } else if (this.state == 4 && this.stateTicks >= (this.sprite == null ? 1 : Math.max(1, this.sprite.getFrameCount()))) {
            // A shot or a blow lasts one play of the fire action; the weapon stays aimed.
            setState((byte) 3);
        }
    }

    /** A hit: the character reels back from the attacker; monsters and the hero also lose health. */
    public void takeDamage(int dmg, int attackerX, int attackerY, int knockback, int effectId, short[] hitBox) {
        // The bearing runs from the attacker to this character, which is the way the push goes.
        int angle = computeAngle(attackerX, attackerY);
        // A queued step and any old knockback give way to the new hit.
        clearBuffers();
        setState((byte) 5);
        applyKnockback(knockback, angle);
        onDamaged(effectId, angle, hitBox);
    }

    /** Compass bearing (0 up, 90 right) of the way from the point to this character. */
    public int computeAngle(int x, int y) {
        return GraphicsUtil.angle(x, y, this.posX, this.posY);
    }

    /** Bearing toward the current target, 0 when there is none. */
    public int getTargetBearing() {
        return this.target == null ? 0 : GraphicsUtil.angle(this.posX, this.posY, this.target.posX, this.target.posY);
    }

    /** Pushes the character the given distance along a bearing, spent over the next frames. */
    public void applyKnockback(int distance, int bearing) {
        // The push runs along the bearing. Distance 12 at bearing 90 gives knockX 12 and knockY 0.
        // At bearing 0 it gives knockY -12 (up).
        this.knockX = distance * cos(bearing - 90) / 100;
        this.knockY = distance * cos(bearing + 180) / 100;
    }

    /** After a hit the character turns toward the attacker and the hit effect plays on its box. */
    public void onDamaged(int effectId, int angle, short[] hitBox) {
        // Adding 180 turns the bearing back toward the attacker.
        setFacing(AssetLoader.getFacing(angle + 180));
        if (effectId > 0) {
            short[] box = hitBox != null ? hitBox : getBox(2);
            WorldView.addEffect(AppState.loadEffect((short) effectId), box[0] + box[2] / 2, box[1] + box[3] / 2);
        }
    }

    /**
     * Box 1 is the feet, 2 the body: the sprite frame's rect of that type, else made from the
     * frame's bounds (24 x 48 without them).
     */
    public short[] getBox(int type) {
        if (this.sprite != null) {
            this.sprite.setPosition(this.posX, this.posY);
            short[] r = this.sprite.getRect(type);
            if (r != null) {
                return r;
            }
        }
        short[] b = this.sprite != null ? this.sprite.getBounds() : null;
        // Missing or zero bounds fall back to 24 x 48.
        int w = b != null && b[2] > 0 ? b[2] : 24;
        int h = b != null && b[3] > 0 ? b[3] : 48;
        if (type == 1) {
            // With w 24 at 100, 200, the feet box starts at 92, 192 and is 16 by 8.
            return new short[] {(short) (this.posX - w / 3), (short) (this.posY - 8), (short) (w * 2 / 3), 8};
        } else if (type == 2) {
            return new short[] {(short) (this.posX - w / 2), (short) (this.posY - h), (short) w, (short) h};
        }
        // isBlocked and Bullet.collidesWith treat a null box as meeting nothing.
        return null;
    }

    /** The current action is at its first frame: an action that shoots does so once a cycle. */
    public boolean isReady() {
        return this.sprite == null || this.sprite.getFrame() == 0;
    }

    /** The middle of the target's body, or null without a target. */
    public short[] getTargetPoint() {
        if (this.target == null) {
            return null;
        }
        short[] b = this.target.getBox(2);
        return b == null ? new short[] {this.target.posX, this.target.posY}
                : new short[] {(short) (b[0] + b[2] / 2), (short) (b[1] + b[3] / 2)};
    }

    /** The top of the head, where markers and speech pointers go. */
    public short getScreenY() {
        return getBox(2)[1];
    }

    /**
     * Whether the box moved by dx, dy leaves the map, meets a wall or a whole trap, or meets a solid character
     * (the mover's evaluateTarget may stop it with -1 or let it through with 1).
     */
    public static boolean isBlocked(Character who, short[] box, int dx, int dy) {
        if (box == null) {
            return false;
        }
        // A copy is moved, so the caller's box stays as it was.
        short[] moved = {(short) (box[0] + dx), (short) (box[1] + dy), box[2], box[3]};
        GameScene scene = AppState.gameScene;
        if (scene != null && scene.map.isWall(moved)) {
            return true;
        }
        Entity[] all = GameScene.entityList == null ? null : GameScene.entityList.entities;
        for (int i = 0; all != null && i < all.length; i++) {
            Entity e = all[i];
            if (e == null || e == who) {
                continue;
            }
            // Every entity is offered to evaluateTarget, not only characters.
            int meet = who.evaluateTarget(e, moved);
            if (meet < 0) {
                return true;
            }
            // When evaluateTarget returns 0, a character blocks only when it is solid, active and
            // not dead. Kind 20 always blocks, and kind 12 blocks while active.
            if (meet == 0 && (e instanceof Character ? ((Character) e).solid && e.active && ((Character) e).state != 10 : e.kind == 20 || e.kind == 12 && e.active)
                    && GraphicsUtil.intersects(moved, e.getBox(1))) {
                return true;
            }
        }
        return false;
    }

    /** Takes a character off the map for good. */
    public static void despawn(Character c) {
        // The character is made inactive first, so loops that still hold it skip it.
        c.active = false;
        c.clearBuffers();
        if (GameScene.entityList != null) {
            GameScene.entityList.remove(c);
        }
    }

    private static int cos(int angle) {
        angle = (angle % 360 + 360) % 360;
        int q = angle / 90, r = angle % 90;
        // Each quadrant mirrors the first: cos(90 + r) = -cos(90 - r) and so on.
        int v = q == 0 || q == 2 ? COS[(r + 5) / 10 > 9 ? 9 : (r + 5) / 10] : COS[(95 - r) / 10 > 9 ? 9 : (95 - r) / 10];
        // Quadrants 1 and 2 (90..269) are negative, so 120 gives -50.
        return q == 1 || q == 2 ? -v : v;
    }
}

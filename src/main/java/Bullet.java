import javax.microedition.lcdui.Graphics;

/**
 * A bullet (ammo kind 1): it flies straight along its bearing (0 up, 90 right) at the ammo's
 * speed until it has gone its range, leaves the map, meets a wall or whole trap, or hits a
 * standing enemy of its owner's side. A blast radius turns the hit into Projectile.hitTargets.
 */
public class Bullet extends Projectile {
    /** sin of 0, 5 ... 90 degrees, in thousandths. */
    private static final short[] SIN = {0, 87, 174, 259, 342, 423, 500, 574, 643, 707, 766, 819, 866, 906, 940, 966, 985, 996, 1000};

    protected int angle;
    protected final int range;
    private final int speed;
    private final int hitEffect;
    private final Entity shooter;
    protected int traveled;
    /** Position in thousandths of a pixel. */
    private int fx, fy;
    private final Animation sprite;

    /**
     * range is how far it flies, bonus adds to the ammo's damage, hitEffect (beatkeffect id, 0
     * none) plays on whoever it hits; the shooter is never hit by its own shot.
     */
    public Bullet(int id, int range, byte side, int bonus, int hitEffect, int x, int y, int angle, Entity shooter, Entity target) {
        super(id, bonus, side, AssetLoader.angleToDirection(angle));
        this.range = range;
        this.speed = GameData.ammoSpeed[GameData.indexOfShort(GameData.ammoId, id)];
        this.hitEffect = hitEffect;
        this.shooter = shooter;
        this.angle = angle;
        // Thousandths of a pixel keep small diagonal steps from rounding to nothing each frame.
        this.fx = x * 1000;
        this.fy = y * 1000;
        this.posX = (short) x;
        this.posY = (short) y;
        this.sprite = AssetLoader.loadAnimation(null, "/battle/" + this.spritePath, 1, true);
    }

    /** sin of a bearing in degrees, in thousandths. */
    static int sin(int deg) {
        // Negative bearings wrap around, so -90 becomes 270.
        deg = (deg % 360 + 360) % 360;
        int sign = deg >= 180 ? -1 : 1;
        deg %= 180;
        // The second quadrant mirrors the first: sin 120 = sin 60.
        if (deg > 90) {
            deg = 180 - deg;
        }
        int i = deg / 5;
        // Interpolated between the 5-degree entries. At 32 degrees this is 500 + 74 * 2 / 5 = 529.
        // Only 90 degrees reaches index 18, which has no next entry.
        int v = i >= 18 ? SIN[18] : SIN[i] + (SIN[i + 1] - SIN[i]) * (deg % 5) / 5;
        return sign * v;
    }

    public void update() {
        // At bearing 90 with speed 4, fx grows by 4000, which is 4 pixels right a frame.
        this.fx += sin(this.angle) * this.speed;
        // sin(angle + 90) is the cosine. It is subtracted because screen y grows downward, so
        // bearing 0 moves up.
        this.fy -= sin(this.angle + 90) * this.speed;
        this.posX = (short) (this.fx / 1000);
        this.posY = (short) (this.fy / 1000);
        this.traveled += this.speed;
        this.sprite.nextFrame(true);
    }

    public void render(Graphics g) {
        if (this.sprite.getFrameCount() > 0) {
            this.sprite.render(g, this.posX, this.posY);
        } else {
            g.setColor(0xffe060);
            g.fillRect(this.posX - 2, this.posY - 1, 4, 3);
        }
    }

    public short[] getPosition() {
        return new short[] {this.posX, this.posY};
    }

    public short[] getBox(int type) {
        return new short[] {(short) (this.posX - 3), (short) (this.posY - 3), 6, 6};
    }

    /**
     * The end test on a box of this shot: true once it has flown its range or the box leaves the
     * map, meets a wall, a whole trap, or a standing enemy (who takes the hit). A null box meets
     * nothing.
     */
    public boolean collidesWith(short[] box) {
        if (box == null) {
            return false;
        }
        // Range and walls are tested before any target, so a spent shot hits nothing.
        if (this.traveled >= this.range || AppState.gameScene.map.isWall(box)) {
            return end();
        }
        Entity[] all = GameScene.entityList.entities;
        for (int i = 0; all != null && i < all.length; i++) {
            Entity e = all[i];
            // The shooter and inactive entities are passed through.
            if (e == null || e == this.shooter || !e.active) {
                continue;
            }
            if (e.kind == 1) {
                Character c = (Character) e;
                // Dead characters (state 10) and the shooter's own side are not hit.
                if (c.faction != this.side && c.state != 10 && GraphicsUtil.intersects(box, c.getBox(2))) {
                    // A blast shot does its harm through hitTargets in end, so it does not also
                    // hit directly here.
                    if (this.radius <= 0) {
                        c.takeDamage(this.damage, this.posX, this.posY, this.hitPower, this.hitEffect, box);
                    }
                    return end();
                }
            } else if (e.kind == 12) {
                if (Trap.collides((Trap) e, box)) {
                    return end();
                }
            } else if (e.kind == 13) {
                Boss b = (Boss) e;
                if (b.getHpState() != 2 && GraphicsUtil.intersects(box, b.getBox(2))) {
                    // Towers stand with the monsters: only the hero's side damages them.
                    if (this.radius <= 0 && this.side != Character.hostileFaction) {
                        b.takeDamage(this.damage);
                    }
                    return end();
                }
            } else if (e.kind == 20 && GraphicsUtil.intersects(box, e.getBox(1))) {
                return end();
            }
        }
        return false;
    }

    /** A shot with a blast radius harms everything around where it ends, and its effect plays. */
    private boolean end() {
        // Direct hits play their effect through the target's takeDamage. Only a blast plays it
        // here.
        if (this.radius > 0) {
            hitTargets();
            if (this.hitEffect > 0) {
                WorldView.addEffect(AppState.loadEffect((short) this.hitEffect), this.posX, this.posY);
            }
        }
        return true;
    }
}

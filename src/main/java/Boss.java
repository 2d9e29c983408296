/**
 * A big target of kind 13 - a machine tower - with a health bar: the hero locks on while it
 * stands (getHpState not 2) and shows its health over it. Shots and blades call takeDamage.
 */
public abstract class Boss extends Entity {
    public short hp;
    public short maxHp;
    public Animation animation;
    /** Eight-way facing, as Projectile.anchorPoint numbers them. */
    public byte direction;
    /** Milliseconds one game frame lasts (GameLoop.frameTime). */
    public int frameTime;

    public abstract void takeDamage(int amount);

    /** 0 sound, 1 below half health, 2 destroyed. */
    public byte getHpState() {
        // Doubling avoids rounding down half the maximum. With maxHp 100, hp 49 gives 98 < 100,
        // which is 1, and hp 50 gives 0.
        return this.hp <= 0 ? (byte) 2 : this.hp * 2 < this.maxHp ? (byte) 1 : (byte) 0;
    }

    public void setPosition(short x, short y) {
        this.posX = x;
        this.posY = y;
    }

    /** The animation steps on once a frame; what the boss does is MachineTower.updateAll's. */
    public void update() {
        if (this.animation != null) {
            this.animation.nextFrame(true);
        }
    }
}

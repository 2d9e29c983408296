/**
 * A blade (weapon slot 1): pulling the trigger swings it at most once per rate milliseconds, and
 * the blow lands on the first frame of the swing on everything within range pixels before the
 * owner - enemies of his side, towers, and traps that blades break.
 */
public final class MeleeWeapon extends Effects {
    private long lastBlow;

    public MeleeWeapon(short weaponId) {
        super(weaponId);
    }

    /**
     * The first pull only readies the blade (state 3). A pull while ready swings it (state 4) once
     * rate ms have passed since the last blow. Pulls during a swing do nothing.
     */
    public void trigger() {
        if (this.owner.state == 3) {
            long now = System.currentTimeMillis();
            if (now - this.lastBlow >= this.rate) {
                this.lastBlow = now;
                this.owner.setState((byte) 4);
            }
        } else if (this.owner.state != 4) {
            this.owner.setState((byte) 3);
        }
    }

    public void update() {
        // The blow lands only while the swing is on and the owner reports ready.
        if (this.owner != null && this.owner.state == 4 && this.owner.isReady()) {
            strike();
        }
    }

    /** The owner's body box moved half the range his way and grown by the range. */
    private short[] reach() {
        short[] body = this.owner.getBox(2);
        // Facings 4 to 7 are treated as 0 to 3. 0 is down, 1 up, 2 left and 3 right.
        int dir = this.owner.direction > 3 ? this.owner.direction - 4 : this.owner.direction;
        int dx = dir == 2 ? -1 : dir == 3 ? 1 : 0;
        int dy = dir == 1 ? -1 : dir == 0 ? 1 : 0;
        // Body {100, 50, 20, 30}, range 40, facing right: {100, 30, 60, 70}. The box reaches 40
        // pixels past the right edge and 20 pixels on the other three sides.
        return new short[] {(short) (body[0] - this.range / 2 + dx * this.range / 2),
                (short) (body[1] - this.range / 2 + dy * this.range / 2),
                (short) (body[2] + this.range), (short) (body[3] + this.range)};
    }

    private void strike() {
        short[] box = reach();
        Entity[] all = GameScene.entityList.entities;
        for (int i = 0; all != null && i < all.length; i++) {
            Entity e = all[i];
            if (e == this.owner || !e.active) {
                continue;
            }
            if (e.kind == 1) {
                Character c = (Character) e;
                // Characters in state 10 are skipped, so a fallen enemy is not hit again.
                if (c.faction != this.owner.faction && c.state != 10 && GraphicsUtil.intersects(box, c.getBox(2))) {
                    c.takeDamage(this.power, this.owner.posX, this.owner.posY, 6, 0, null);
                }
            } else if (e.kind == 12) {
                ((Trap) e).hit(box, 3);
            } else if (e.kind == 13) {
                Boss b = (Boss) e;
                if (b.getHpState() != 2 && GraphicsUtil.intersects(box, b.getBox(2))) {
                    b.takeDamage(this.power);
                }
            }
        }
    }
}

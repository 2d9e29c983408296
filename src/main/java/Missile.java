/**
 * A missile (ammo kind 2): a shot with no bearing of its own that turns each frame toward the
 * nearest standing enemy of its side within its range (straight on when there is none) and
 * bursts like a bullet where it ends.
 */
public final class Missile extends Bullet {
    /** Degrees a missile may turn in one frame. */
    private static final int TURN = 15;

    public Missile(int id, int range, byte side, int bonus, int x, int y) {
        // With no target in range, the missile starts at bearing 0.
        super(id, range, side, bonus, 0, x, y, aim(side, x, y, range, 0), null, null);
    }

    /** Bearing from x, y to the nearest standing enemy of side within range, else heading. */
    private static int aim(byte side, int x, int y, int range, int heading) {
        Entity[] all = GameScene.entityList == null ? null : GameScene.entityList.entities;
        Entity best = null;
        // Only targets nearer than range count. The nearest one found so far tightens the limit.
        int bestDist = range;
        for (int i = 0; all != null && i < all.length; i++) {
            Entity e = all[i];
            boolean enemy = e.kind == 1 ? ((Character) e).faction != side && ((Character) e).state != 10
                    : e.kind == 13 && side != Character.hostileFaction && ((Boss) e).getHpState() != 2;
            int d = GraphicsUtil.distance(x, y, e.posX, e.posY);
            if (e.active && enemy && d < bestDist) {
                best = e;
                bestDist = d;
            }
        }
        return best == null ? heading : GraphicsUtil.angle(x, y, best.posX, best.posY);
    }

    public void update() {
        // The search radius is the distance the missile has left to fly, so it never chases a
        // target it cannot reach.
        int want = aim(this.side, this.posX, this.posY, this.range - this.traveled, this.angle);
        // This gives the shortest turn, from -180 to 179. Heading 350 and bearing 10 give +20,
        // which is clamped to 15.
        int turn = ((want - this.angle) % 360 + 540) % 360 - 180;
        this.angle += turn > TURN ? TURN : turn < -TURN ? -TURN : turn;
        super.update();
    }
}

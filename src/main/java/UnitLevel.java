/*
 * Models a gun's ammo, reload and fire cycle for its owning hero. trigger moves the owner into aim
 * state 3 and then firing state 4, spending one round per shot unless isInGameplay holds. update
 * spawns projectiles while the owner is firing and finishes a timed reload. The reload draws
 * rounds from ItemInventory after returning the loaded ones. A shot-count table picks a spread
 * level, and save and load must keep the same field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UnitLevel extends Effects {

    public short[] stats;
    public short spriteY;
    private short[] target;
    private boolean reloading;
    private long cooldownStart;
    /**
     * Inventory item id of the loaded rounds. Zero means none are loaded yet.
     */
    private short bulletType;
    private short ammo;
    /**
     * Spread level. Shots deviate by a random angle within plus or minus this value.
     */
    private byte levelIndex;
    /**
     * Shots fired since the weapon was last deactivated. It feeds updateLevel.
     */
    private short shotCount;

    public UnitLevel(int weaponId) {
        super(weaponId);
        short index = GameData.indexOfShort(GameData.weaponId, this.id);
        updateLevel();
        // The sprite offset is derived from the effect value plus 70.
        this.spriteY = (short) (this.effect + 70);
        this.stats = GameData.weaponBullets[index];
        // Starts full. With bulletType still 0, setBulletType returns nothing to the inventory,
        // and tryReload does nothing while the magazine is full.
        this.ammo = maxAmmo;
        this.target = new short[] { this.stats[0] };
        this.setBulletType(this.stats[0]);
    }

    public static boolean isInGameplay() {
        boolean result = false;
        // Difficulty 4 or the debug flag turns off ammo use in trigger.
        if (GameLoop.selectedDifficulty == 4 || DebugLog.debugFlag) result = true;
        return result;
    }

    private void updateLevel() {
        if (this.levels != null) {
            // odd-length table of (shot threshold, level) pairs followed by a fallback level
            if (this.levels.length > 1 && this.levels.length % 2 == 1) {
                boolean found = false;
                // The first threshold that shotCount does not exceed wins. With {10,1,20,2,3}, 5
                // shots give 1, 15 give 2 and 25 fall through to 3.
                for (int i = 0; i <= this.levels.length - 3; i += 2) {
                    if (this.shotCount <= this.levels[i]) { this.levelIndex = this.levels[i + 1]; found = true; break; }
                }
                if (!found) this.levelIndex = this.levels[this.levels.length - 1];
            } else {
                // Without a valid pair table, the last entry is used.
                this.levelIndex = this.levels[this.levels.length - 1];
            }
        }
    }

    public final short getAmmo() { return ammo; }

    @Override
    public final void trigger() {
        // The first trigger puts the owner into aim state 3, and later triggers fire. A trigger
        // during firing state 4 is ignored.
        if (this.owner.state == 3) {
            if (!this.reloading) {
                if (isInGameplay()) {
                    this.owner.setState((byte) 4);
                } else {
                    if (this.ammo > 0) { this.owner.setState((byte) 4); this.ammo--; }
                    // An empty magazine starts a reload right away.
                    if (this.ammo <= 0) this.tryReload();
                }
            }
        } else if (this.owner.state != 4) {
            this.owner.setState((byte) 3);
        }
    }

    public final void setBulletType(int type) {
        // Loaded rounds go back to the inventory before the type changes, so none are lost.
        if (this.bulletType != 0) { ItemInventory.addItem(this.bulletType, this.ammo); this.ammo = 0; }
        this.bulletType = (short) type;
        this.tryReload();
    }

    @Override
    public final void load(DataInputStream in) throws IOException {
        this.kind = GameLoop.readByte(in, "");
        // The saved level is replayed through upgrade() so upgrade effects are rebuilt rather than
        // copied.
        short upgrades = GameLoop.readByte(in, "knife");
        for (int i = 0; i < upgrades; i++) this.upgrade();
        this.bulletType = GameLoop.readShort(in, "");
        this.ammo = GameLoop.readShort(in, "");
    }

    @Override
    public final void save(DataOutputStream out) throws IOException {
        // Field order must match load: kind, level, bullet type, ammo.
        GameLoop.write(out, this.kind, "");
        GameLoop.write(out, this.level, "");
        GameLoop.write(out, this.bulletType, "");
        GameLoop.write(out, this.ammo, "");
    }

    @Override
    public final void onActiveChanged(boolean active) { if (!active) this.shotCount = 0; this.updateLevel(); }
    public final void setTarget(short[] target) { this.target = target; }
    public final boolean isReloading() { return this.reloading; }
    public final short[] getTarget() { return this.target; }
    public final short getBulletType() { return this.bulletType; }

    @Override
    public final void update() {
        if (this.owner != null && this.owner.state == 4 && this.owner.isReady()) {
            short[] gunBox = this.owner.getBox(3);
            if (gunBox != null) {
                short[] muzzle = Projectile.anchorPoint(((Hero) this.owner).direction, gunBox);
                int angle = AssetLoader.rangeFor(((Hero) this.owner).direction);
                // Mode 3 or shot type 5 fire straight along the facing angle with no spread.
                if (this.mode == 3 || this.shotType == 5) {
                    Projectile.spawn(this.bulletType, this.range, this.owner.faction, this.power,
                        this.effect, muzzle[0], muzzle[1], angle, this.owner, this.owner.target);
                } else {
                    if (this.aimAtTarget) {
                        short sx = muzzle[0];
                        short sy = muzzle[1];
                        short[] targetPoint = this.owner.getTargetPoint();
                        // When a target point exists, the angle is re-aimed from the muzzle to it.
                        if (targetPoint != null) angle = GraphicsUtil.angle(sx, sy, targetPoint[0], targetPoint[1]);
                    }
                    int spread = AssetLoader.randomInt(-this.levelIndex, this.levelIndex);
                    Projectile.spawn(this.bulletType, this.range, this.owner.faction, this.power,
                        this.effect, muzzle[0], muzzle[1], angle + spread, this.owner, this.owner.target);
                }
                byte dir = ((Hero) this.owner).direction;
                // swap to the paired direction (even <-> next odd)
                byte action = (byte) ((dir % 2 == 0) ? dir + 1 : dir - 1);
                if (GameLoop.player.getWeaponKind() == 2) {
                    BattleLauncher.throwCase(action,new byte[]{});
                } else if (GameLoop.player.getWeaponKind() == 4 || GameLoop.player.getWeaponKind() == 10) {
                    BattleLauncher.throwCase(action,new byte[]{});
                } else if (GameLoop.player.getWeaponKind() == 3) {
                    BattleLauncher.throwCase(action,new byte[]{});
                } else if (GameLoop.player.getWeaponKind() == 5) {
                    BattleLauncher.throwCase(action,new byte[]{});
                }
                shotCount++;
            }
            short[] flashBox = this.owner.getBox(4);
            if (flashBox != null) {
                byte dir = ((Hero) this.owner).direction;
                // The flash is centred on the owner's type-4 box and takes the owner's y position.
                FlashEffect.show(dir, flashBox[0] + flashBox[2] / 2, flashBox[1] + flashBox[3] / 2, this.owner.posY);
            }
        }
        if (this.reloading && System.currentTimeMillis() - this.cooldownStart >= this.reloadMs) {
            short available = ItemInventory.countItem(this.bulletType);
            // The magazine is filled up to its capacity. With 7 rounds in stock and capacity 30,
            // it loads 7.
            this.ammo = (available >= this.maxAmmo) ? this.maxAmmo : available;
            ItemInventory.removeItem(this.bulletType, this.ammo);
            this.reloading = false;
        }
    }

    public final void tryReload() {
        if (this.ammo < this.maxAmmo && ItemInventory.countItem(this.bulletType) > 0) {
            // The loaded rounds are pooled with the stock first. Ammo 5 plus 20 in stock gives 25
            // to draw when the reload completes.
            ItemInventory.addItem(this.bulletType, this.ammo);
            this.ammo = 0;
            if (ItemInventory.countItem(this.bulletType) > 0) {
                this.reloading = true;
                this.cooldownStart = System.currentTimeMillis();
            } else { System.out.println("没有这把枪的子弹可用！"); }
        }
    }
}

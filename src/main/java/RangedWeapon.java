/**
 * A gun: UnitLevel fires and reloads it; these methods hand on to UnitLevel's tryReload,
 * isReloading and getBulletType.
 */
public final class RangedWeapon extends UnitLevel implements EquipEffects {

    public RangedWeapon(short weaponId) {
        super(weaponId);
    }

    public void reload() {
        tryReload();
    }

    /** True while a magazine is being loaded (the hero shows the loading sprite). */
    public boolean isReady() {
        return isReloading();
    }

    public short getBullet() {
        return getBulletType();
    }

    public short getEquippedItem() {
        return getBulletType();
    }
}

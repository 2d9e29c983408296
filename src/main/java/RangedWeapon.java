/**
 * A gun: UnitLevel fires and reloads it; the item it is loaded with is its bullet type.
 */
public final class RangedWeapon extends UnitLevel implements EquipEffects {

    public RangedWeapon(short weaponId) {
        super(weaponId);
    }

    /**
     * A gun's equipped item is the bullet type it is loaded with.
     */
    public short getEquippedItem() {
        return getBulletType();
    }
}

/**
 * A weapon that is loaded with an item: the upgrade screen marks the ammunition a gun holds.
 */
public interface EquipEffects {
    /**
     * Id of the item this weapon holds as its ammunition.
     */
    short getEquippedItem();
}

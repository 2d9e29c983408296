/**
 * The player's holdings as the upgrade screen reads them. Money and the rest are GameLoop's own
 * fields (PlayerData.money is GameLoop.money); the weapon bag is GameLoop.inventory. Facilities
 * and tech support are the two conditions some upgrades ask for besides money and items; they
 * are kept with the save.
 */
public final class PlayerData extends GameLoop {
    /**
     * This is static like GameLoop's fields, so the whole game holds one value.
     */
    public static int facilityCount;
    public static boolean hasTechSupport;
}

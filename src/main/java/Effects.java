import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A weapon of the weapon table (data.txt `weapon`, GameData.weapon*): the hero's bag
 * (GameLoop.inventory), the shops and the upgrade screen hold these. Slot 1 weapons are
 * MeleeWeapons, the others RangedWeapons (guns, UnitLevel). While a weapon is in hand its owner is
 * the character holding it: trigger() is pulled every frame the fire key is held, update() runs
 * every frame.
 */
public abstract class Effects {
    public short id;
    /** The id a save keeps for the weapon (Effects.create takes it back). */
    public short itemId;
    public String name;
    public String description;
    public int price;
    /** Weapon slot: 1 melee, 2 gun. */
    public byte kind;
    /** Weapons of one group replace each other in the hand. */
    public byte groupId;
    /** Frame of the weapon type icon strip. */
    public byte typeFrame;
    /** The hero's aim action group; the fire group is the next one. */
    public byte actionBase;
    /** Icon code the HUD shows while the weapon fires. */
    public byte dirCode;
    public byte state;
    /** Upgrade level, 0 to 3 (the stars). */
    public byte level;
    public Character owner;
    public int power;
    /** Reach in pixels: targets are locked within it, and shots fly as far. */
    public short range;
    public int reloadMs;
    /** Milliseconds between two melee blows. */
    public int rate;
    /** Magazine size. */
    public short maxAmmo;
    /** 1 aims at the locked target, 3 fires straight ahead. */
    public byte mode;
    public byte shotType;
    public boolean aimAtTarget;
    /** Hit effect of the first ammunition (beatkeffect id). */
    public short effect;
    /** Spread of the shots: see UnitLevel.updateLevel. */
    public byte[] levels;
    protected boolean active;

    protected Effects(int weaponId) {
        // weaponId must be a row of the weapon table; every field below comes from that row.
        int row = GameData.indexOfShort(GameData.weaponId, weaponId);
        this.id = (short) weaponId;
        this.itemId = this.id;
        this.name = GameData.weaponName[row];
        this.power = GameData.weaponPower[row];
        this.typeFrame = GameData.weaponIcon[row];
        this.price = GameData.weaponCost[row];
        this.levels = GameData.weaponAmmo[row];
        this.shotType = GameData.weaponAnim[row];
        this.actionBase = Hero.toActionCode(GameData.weaponAnim[row]);
        this.dirCode = GameData.weaponAnim[row];
        this.range = GameData.weaponRange[row];
        this.reloadMs = GameData.weaponSpeed[row];
        this.mode = (byte) GameData.weaponTarget[row];
        this.aimAtTarget = this.mode == 1;
        this.rate = GameData.weaponRate[row];
        this.kind = (byte) GameData.weaponSlot[row];
        // The group follows the slot, so a melee weapon replaces a melee one and a gun a gun.
        this.groupId = this.kind;
        this.maxAmmo = GameData.weaponScore[row];
        // a blade's ammunition cell is "0": no ammunition row, no hit effect
        int ammo = GameData.indexOfShort(GameData.ammoId, GameData.weaponBullets[row][0]);
        if (ammo >= 0) {
            this.effect = (short) GameData.ammoHitEffect[ammo];
        }
        this.description = describe();
    }

    /** The line the shop and the upgrade screen show under the name. */
    private String describe() {
        StringBuffer sb = new StringBuffer().append("Sát thương ").append(this.power).append("  Tầm ").append(this.range);
        // Melee weapons leave out the magazine part.
        if (this.kind != 1) {
            sb.append("  Băng đạn ").append(this.maxAmmo);
        }
        return sb.toString();
    }

    /** Runs every frame while the weapon is in hand (and for the default weapon behind it). */
    public abstract void update();

    /** Pulled every frame the fire key is held. */
    public abstract void trigger();

    public static Effects create(short weaponId) {
        int row = GameData.indexOfShort(GameData.weaponId, weaponId);
        if (GameData.weaponSlot[row] == 1) {
            return new MeleeWeapon(weaponId);
        }
        return new RangedWeapon(weaponId);
    }

    /** The weapon of this id in the bag, or a new one. */
    public static Effects find(short weaponId) {
        // The bag copy is returned so its level is kept; a new one is not added to the bag.
        for (int i = 0; GameLoop.inventory != null && i < GameLoop.inventory.length; i++) {
            if (GameLoop.inventory[i].id == weaponId) {
                return GameLoop.inventory[i];
            }
        }
        return create(weaponId);
    }

    /** An instant weapon item: a weapon already held goes up a level, another joins the bag. */
    public static void apply(Effects e) {
        // e itself goes up, so the bag copy rises only when e is that copy, as find returns it.
        if (containsId(GameLoop.inventory, e.id)) {
            e.upgrade();
        } else {
            acquire(e);
        }
    }

    /** A bought or given weapon joins the bag; the first gun becomes the hero's default weapon. */
    public static void acquire(Effects e) {
        addToInventory(e);
        Hero hero = GameLoop.player;
        // Only a gun, and only while the hero has no default weapon yet.
        if (hero != null && e.kind != 1 && hero.getDefaultWeapon() == null) {
            hero.setDefaultWeapon(e);
        }
    }

    public static void addToInventory(Effects e) {
        GameLoop.inventory = append(GameLoop.inventory, e);
    }

    public static Effects[] append(Effects[] list, Effects e) {
        // A null list counts as empty; every call makes a new array one longer.
        int n = list == null ? 0 : list.length;
        Effects[] grown = new Effects[n + 1];
        if (n > 0) {
            System.arraycopy(list, 0, grown, 0, n);
        }
        grown[n] = e;
        return grown;
    }

    public static boolean containsId(Effects[] list, short weaponId) {
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].id == weaponId) {
                return true;
            }
        }
        return false;
    }

    /** The ammunition item ids the weapon takes (none for melee). */
    public static short[] getBulletIds(Effects e) {
        short[] ids = GameData.weaponBullets[GameData.indexOfShort(GameData.weaponId, e.id)];
        // A missing list gives an empty array.
        return ids == null ? new short[0] : ids;
    }

    /** The first ammunition is open from the start, each level opens the next. */
    public static short[] getUnlockedBullets(Effects e) {
        short[] all = getBulletIds(e);
        // Level 0 opens one ammunition, level 2 three, never more than the weapon has.
        int n = e.level + 1 < all.length ? e.level + 1 : all.length;
        short[] open = new short[n];
        System.arraycopy(all, 0, open, 0, n);
        return open;
    }

    /** One level up (at most 3): a fifth more power, a tenth off the reload. */
    public void upgrade() {
        if (this.level < 3) {
            this.level++;
            // Integer steps: power 100 becomes 120, 144, 172 and reload 500 becomes 450, 405, 365.
            this.power += this.power / 5;
            this.reloadMs -= this.reloadMs / 10;
            this.description = describe();
        }
    }

    /** The fire key went down (true) or up (false). */
    public void setActive(boolean active) {
        // Setting the same state again does not call onActiveChanged.
        if (active != this.active) {
            this.active = active;
            onActiveChanged(active);
        }
    }

    public void onActiveChanged(boolean active) {
    }

    /** A weapon is saved as its slot and level; the level is reached again by upgrading. */
    public void load(DataInputStream in) throws IOException {
        // Read in the order save writes: kind, then level.
        this.kind = GameLoop.readByte(in, "kind");
        byte savedLevel = GameLoop.readByte(in, "level");
        // Power and reload are not saved; replaying the upgrades rebuilds them, so this needs a
        // weapon still at level 0.
        for (int i = 0; i < savedLevel; i++) {
            upgrade();
        }
    }

    public void save(DataOutputStream out) throws IOException {
        GameLoop.write(out, this.kind, "kind");
        GameLoop.write(out, this.level, "level");
    }
}

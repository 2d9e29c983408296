import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The game menu's item bag, portable shop and upgrade screen in a started story game,
 * then the rules they rest on. Menu rows: 0 status, 1 items, 2 weapons, 3 upgrade, 4 shop.
 */
public class GameMenuTest extends MenuHarness {
    /**
     * Item ids as ItemInventory counts them.
     */
    private static final int BANDAGE = 1;
    private static final int PARTS = 20;

    /** The bag's first item, then the action row (0 hotkey, 1 use, 2 discard for a medicine). */
    private static Object bagItem(int action) throws Exception {
        // Menu row 1 is the item bag.
        Object bag = openMenuEntry(1);
        press(-5); // the list takes focus
        press(-5); // the action popup
        for (int i = 0; i < action; i++) {
            press(-2);
        }
        press(-5);
        return bag;
    }

    /** Fire in the shop, then waits for the buy dialog to have opened. */
    private static void openBuyDialog() throws Exception {
        press(-5);
        waitFor("the buy dialog", () -> ((Boolean) field(screen(), "buying")).booleanValue()
                && ((DialogFrame) field(screen(), "buyButton")).isOpen());
    }

    @Test
    public void bagUsesAnItem() throws Exception {
        enterGame();
        Hero hero = GameLoop.player;
        // stats[1] is current life (bagRules sets it to stats[0] for full). With a bandage, 40
        // becomes 70.
        hero.stats[1] = 40;
        // The whole stock is replaced, so the bandage is the bag's first row.
        GameLoop.stock = new int[][] {{BANDAGE, 3}};
        assertTrue(bagItem(1) instanceof ItemBagScreen);
        assertEquals(70, hero.stats[1]);
        assertEquals(2, ItemInventory.countItem(BANDAGE));
        backToMap();
    }

    @Test
    public void buyingAnItemLowersMoney() throws Exception {
        enterGame();
        // One bandage at 50 + 10% = 55 leaves 500 - 55 = 445.
        GameLoop.money = 500;
        short held = ItemInventory.countItem(BANDAGE);
        assertTrue(openMenuEntry(4) instanceof ShopMenu);
        openBuyDialog();
        press(-5);
        // 50 VND and the portable shop's 10% on top.
        assertEquals(445, GameLoop.money);
        assertEquals(held + 1, ItemInventory.countItem(BANDAGE));
        backToMap();
    }

    @Test
    public void upgradeRaisesTheWeaponAfterTheConfirm() throws Exception {
        enterGame();
        Effects gun = GameLoop.inventory[0];
        int level = gun.level;
        // The upgrade costs 200 here: 300 - 200 = 100.
        GameLoop.money = 300;
        assertTrue(openMenuEntry(3) instanceof UpgradeScreen);
        press(-5);
        // Fire only opens the confirm. The money check below proves the charge waits for the
        // answer.
        assertTrue(confirmUp());
        assertEquals("nothing is spent before the confirm", 300, GameLoop.money);
        answerBox(-6);
        assertEquals(level + 1, gun.level);
        assertEquals(100, GameLoop.money);
        backToMap();
    }

    @Test
    public void shopRefusesWhatMoneyCannotPay() throws Exception {
        enterGame();
        // 54 is one below the bandage's 55, so fire opens no buy dialog.
        GameLoop.money = 54;
        ShopMenu shop = (ShopMenu) openMenuEntry(4);
        press(-5);
        assertFalse(((Boolean) field(shop, "buying")).booleanValue());
        assertEquals(54, GameLoop.money);
        // The refusal shows a box that closes by itself.
        closedBox();
        // With 120 VND a 55 VND bandage goes at most twice, however far right is pressed.
        GameLoop.money = 120;
        openBuyDialog();
        for (int i = 0; i < 3; i++) {
            press(-4);
        }
        // The quantity caps at 120 / 55 = 2 (integer division).
        assertEquals(2, ((Integer) field(shop, "quantity")).intValue());
        press(-7);
        assertEquals("backing out of the dialog charges nothing", 120, GameLoop.money);
        backToMap();
    }

    /** Fire on the upgrade screen, then the confirm key on whatever box that opened. */
    private static void tryUpgrade() throws Exception {
        // When money or parts fall short the box is a notice, not a confirm. Only a confirm is
        // answered; either way the box must close.
        press(-5);
        if (confirmUp()) {
            answerBox(-6);
        }
        closedBox();
    }

    @Test
    public void upgradeRefusedWithoutItsCost() throws Exception {
        enterGame();
        // A rifle as the weapon shop hands it over: level 0 asks 400 VND, level 1 800 and 5 parts.
        Effects rifle = Effects.create((short) 3);
        Effects.acquire(rifle);
        // One short of level 0's 400.
        GameLoop.money = 399;
        openMenuEntry(3);
        while (GameLoop.inventory[((Integer) field(screen(), "selectedIndex")).intValue()] != rifle) {
            press(-4);
        }
        tryUpgrade();
        assertEquals(0, rifle.level);
        assertEquals(399, GameLoop.money);
        // Cancelling the confirm spends nothing.
        GameLoop.money = 1200;
        press(-5);
        answerBox(-7);
        assertEquals(0, rifle.level);
        assertEquals(1200, GameLoop.money);
        tryUpgrade();
        assertEquals(1, rifle.level);
        // Refused with 4 parts of 5; with the fifth the parts are spent too.
        ItemInventory.addItem(PARTS, 4);
        tryUpgrade();
        assertEquals(1, rifle.level);
        ItemInventory.addItem(PARTS, 1);
        tryUpgrade();
        assertEquals(2, rifle.level);
        assertEquals(0, ItemInventory.countItem(PARTS));
        assertEquals(0, GameLoop.money);
        backToMap();
        // With no weapon in the bag the entry only says so.
        Effects[] bag = GameLoop.inventory;
        // A null inventory makes entry 3 show a box instead of a screen. The bag is put back
        // before the test goes on.
        GameLoop.inventory = null;
        assertEquals(null, openMenuEntry(3));
        assertTrue(MessageBox.isShowing());
        GameLoop.inventory = bag;
        closedBox();
    }

    @Test
    public void chosenGunReachesTheHandAndKeyNineGoesOn() throws Exception {
        enterGame();
        Effects rifle = Effects.create((short) 3);
        Effects.acquire(rifle);
        Object weapons = openMenuEntry(2);
        // Down moves the list until the rifle is selected.
        while (GameLoop.inventory[((ItemList) field(weapons, "list")).getSelectedIndex()] != rifle) {
            press(-2);
        }
        press(-5);
        assertEquals(rifle, GameLoop.player.getCurrentWeapon());
        backToMap();
        Effects[] bag = GameLoop.inventory;
        int at = 0;
        while (bag[at] != rifle) {
            at++;
        }
        // Key '9' takes the next weapon in the bag, wrapping to index 0 after the last.
        press('9');
        assertEquals(bag[(at + 1) % bag.length], GameLoop.player.getCurrentWeapon());
    }

    @Test
    public void bagRules() throws Exception {
        enterGame();
        Hero hero = GameLoop.player;
        // stats[0] is the life maximum, so healing has nothing to add.
        hero.stats[1] = hero.stats[0];
        GameLoop.stock = new int[][] {{BANDAGE, 3}};
        // A shortcut other than the bandage, so the hotkey action shows as a change.
        hero.setShortcutItem(2);
        // Full life: the bandage is not used up.
        bagItem(1);
        assertEquals(3, ItemInventory.countItem(BANDAGE));
        closedBox();
        press(-5);
        press(-5); // hotkey
        assertEquals(BANDAGE, hero.getShortcutItem());
        closedBox();
        press(-5);
        press(-2);
        press(-2);
        // Row 2 of the popup is discard.
        press(-5); // discard: the whole stack goes
        assertEquals(0, ItemInventory.countItem(BANDAGE));
        backToMap();
    }

    @Test
    public void shopkeeperOpensTheWeaponShop() throws Exception {
        enterGame();
        // Past the river's event, placed beside the shopkeeper on map 2 (walking is WorldTest's).
        GameLoop.finishedEvent = 4;
        AppState.gameScene.map.load(2, 285, 360);
        waitFor("the shopkeeper in reach", () -> AppState.gameScene.world.nearbyTarget != null);
        // Key '3' is the action key beside the shopkeeper.
        press('3');
        waitFor("the weapon shop", () -> screen() instanceof ShopMenu);
        // shopType 1 is the weapon shop.
        assertEquals(1, ((Number) field(screen(), "shopType")).intValue());
        backToMap();
    }
}

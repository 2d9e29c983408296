/*
 * Plays through the in-game system menu to save a game with known money, an extra item, an
 * upgraded first weapon and the hero's map and position. It then returns to the title and loads
 * that slot by tapping it under Story and Load. The loaded game must match what was saved. It must
 * also hold a new Hero whose default and current weapons are the first inventory entry itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Save from the in-game system menu, back to the title, load that slot from there. */
public class SaveLoadTest extends MenuHarness {
    private static final int SLOT = 1;

    /** Down the system menu to the entry and fire. */
    private static MainMenuScreen pickSystemEntry(String entry) throws Exception {
        MainMenuScreen menu = (MainMenuScreen) screen();
        while (!((ItemList) field(menu, "menu")).getSelectedItem().equals(entry)) {
            press(-2);
        }
        press(-5);
        return menu;
    }

    @Test
    public void savedGameLoadsFromTheTitleAsItWas() throws Exception {
        enterGame();
        Hero hero = GameLoop.player;
        GameLoop.money = 777;
        ItemInventory.addItem(20, 2);
        int map = AppState.gameScene.map.getId();
        int x = hero.posX;
        int y = hero.posY;
        GameLoop.inventory[0].upgrade();
        int level = GameLoop.inventory[0].level;
        assertTrue(openMenuEntry(6) instanceof MainMenuScreen);
        SaveSlotPanel panel = (SaveSlotPanel) field(pickSystemEntry("Lưu trữ hồ sơ"), "saveScreen");
        press(-2);
        press(-6);
        waitFor("the save", () -> field(panel, "confirmDialog") == null);
        assertTrue(GameData.saveNames[SLOT].indexOf("777") >= 0);
        closedBox();
        press(-7);
        pickSystemEntry("Tranh chính");
        answerBox(-6);
        waitFor("the title", () -> AppState.mode == 0 && titleState() == 1);
        // Zeroed so that the check after loading shows the money came from the slot.
        GameLoop.money = 0;

        tap(320, 200);
        waitFor("the menu buttons", () -> !((Boolean) field(AppState.titleScreen, "pendingStart")).booleanValue());
        tap(165, 290);
        Thread.sleep(400);
        tap(320, 290);
        SaveSlotPanel load = (SaveSlotPanel) field(AppState.titleScreen, "currentScene");
        int slotX = ((Integer) field(load, "slotX")).intValue() + 20;
        // Aims at the middle of the second slot row plus 5, which is the row of SLOT 1. With
        // slotTop 60 and slotHeight 40 that gives 60 + 60 + 5 = 125, inside the row's span of 100
        // to 140.
        int slotY = ((Integer) field(load, "slotTop")).intValue() + ((Integer) field(load, "slotHeight")).intValue() * 3 / 2 + 5;
        tap(slotX, slotY);
        tap(slotX, slotY);
        waitFor("the loaded game", () -> AppState.gameScene != null && AppState.gameScene.state == 3 && AppState.gameScene.map.ready);
        assertTrue(GameLoop.player != hero);
        assertEquals(777, GameLoop.money);
        assertEquals(2, ItemInventory.countItem(20));
        assertEquals(map, AppState.gameScene.map.getId());
        assertEquals(x, GameLoop.player.posX);
        assertEquals(y, GameLoop.player.posY);
        assertEquals(level, GameLoop.inventory[0].level);
        assertSame(GameLoop.inventory[0], GameLoop.player.getDefaultWeapon());
        assertSame(GameLoop.inventory[0], GameLoop.player.getCurrentWeapon());
    }
}

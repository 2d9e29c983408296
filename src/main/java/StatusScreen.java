/*
 * Builds the status text once in the constructor from the hero, GameLoop and GameData. paint then
 * draws it as a fixed white column, and the back key, the confirm key or key 8 closes the screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The hero's status: life, stamina, money, the equipped weapon, the quick item, story progress
 * and challenge stars. Nothing changes while it is open, so the lines are built once.
 */
public final class StatusScreen extends BaseScreen {
    private String[] lines;

    public StatusScreen() {
        Hero hero = GameLoop.player;
        Effects weapon = hero.getDefaultWeapon();
        String quick = "không có";
        // The quick slot stays "không có" unless the shortcut item id is found in GameData.itemIds
        // and the bag still holds at least one of it; three in the bag gives "name x3".
        short index = GameData.indexOfShort(GameData.itemIds, hero.getShortcutItem());
        if (index >= 0 && ItemInventory.countItem(hero.getShortcutItem()) > 0) {
            quick = new StringBuffer().append(GameData.itemNames[index]).append(" x").append(ItemInventory.countItem(hero.getShortcutItem())).toString();
        }
        // Stars add up over every challenge, against a maximum of five per challenge id; four
        // challenges give "/ 20 sao".
        int stars = 0;
        for (int i = 0; GameLoop.challengeStars != null && i < GameLoop.challengeStars.length; i++) {
            stars += GameLoop.challengeStars[i];
        }
        this.lines = new String[] {
            new StringBuffer().append("Sinh mệnh：").append(hero.stats[1]).append(" / ").append(hero.stats[0]).toString(),
            new StringBuffer().append("Thể lực：").append(hero.stats[3]).append(" / ").append(hero.stats[2]).toString(),
            new StringBuffer().append("VNĐ：").append(GameLoop.money).toString(),
            new StringBuffer().append("Vũ khí：").append(weapon == null ? "không có" : new StringBuffer().append(weapon.name).append("  cấp ").append(weapon.level).toString()).toString(),
            new StringBuffer().append("Phím tắt：").append(quick).toString(),
            new StringBuffer().append("Tiến độ：").append(GameLoop.finishedEvent).toString(),
            new StringBuffer().append("Thử thách：").append(stars).append(" / ").append(GameData.challengeIds == null ? 0 : GameData.challengeIds.length * 5).append(" sao").toString()
        };
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawFrame(g);
        drawTitle(g, "Trạng thái");
        g.setColor(16777215);
        int x = getLeftMargin() + 20;
        int y = getContentTop() + 5;
        for (int i = 0; i < this.lines.length; i++) {
            // Rows step down by lineHeight plus 6 from the content top plus 5; with a lineHeight
            // of 14, the third row sits 40 pixels below the first.
            g.drawString(this.lines[i], x, y + i * (GraphicsUtil.lineHeight + 6), Graphics.TOP | Graphics.LEFT);
        }
        drawSoftKeys(g, (byte)2);
    }

    public final void onKey(int key) {
        if (key == KeyCodes.BACK || key == KeyCodes.CONFIRM || key == 8) {
            close();
        }
    }
}

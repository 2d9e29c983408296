/**
 * Saves the game into the slot picked on a save panel. It runs on the task queue's thread, so the
 * panel keeps drawing its progress dialog until the record is written; then the dialog goes and
 * the result is shown.
 */
public final class SaveTask implements Task {
    private final SaveSlotPanel panel;

    public SaveTask(SaveSlotPanel panel) {
        this.panel = panel;
    }

    public final void execute() {
        byte slot = SaveSlotPanel.getSelectedSlot(this.panel);
        // The slot header the panels list: the map's name and the money, the time of saving and
        // the hero's icon.
        String place = "";
        String[][] maps = WorldMap.section("map");
        // The last matching map row gives the name. With no match, or no map section, it stays
        // empty.
        for (int i = 0; maps != null && i < maps.length; i++) {
            if (BoolParser.parseShort(maps[i][0]) == AppState.gameScene.map.getId()) {
                place = maps[i][1];
            }
        }
        // Example: place "A" and 500 money give "A  VNĐ 500".
        GameData.saveNames[slot] = new StringBuffer().append(place).append("  VNĐ ").append(GameLoop.money).toString();
        GameData.saveDetails[slot] = AssetLoader.formatTime(System.currentTimeMillis());
        GameData.saveIcons[slot] = GameLoop.player.unitType;
        GameData.currentSlot = slot;
        boolean saved = GameData.saveGame(slot);
        // The panel returns whether or not the save worked; only the message differs.
        this.panel.onReturn();
        MessageBox.showLoading(saved ? "Lưu trữ thành công" : "Lưu trữ thất bại");
    }
}

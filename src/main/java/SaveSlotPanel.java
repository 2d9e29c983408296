/*
 * A save-slot list where mode 0 saves and mode 1 opens a save. Up and down keys or taps pick a
 * slot, and the confirm keys act on it. Saving shows a progress panel and posts a SaveTask, and
 * the panel ignores keys until onReturn clears it. Opening ends the current session, builds a new
 * GameScene, loads the slot into GameData and starts loading the map.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SaveSlotPanel extends BaseScreen implements Callback {
    /**
     * Only 0 and 1 set a title or do anything on confirm; any other mode leaves the title empty.
     */
    private byte mode;
    private byte selectedSlot;
    private String title;
    private ProgressPanel confirmDialog;
    private Image iconSheet;
    private int slotX;
    private int slotWidth;
    private int slotHeight;
    private int slotTop;

    public SaveSlotPanel(byte mode) {
        this.mode = mode;
        this.title = "";
        if (mode == 0) {
            this.title = "Lưu trữ hồ sơ";
        } else if (mode == 1) {
            this.title = "mở lưu trữ";
        }

        this.iconSheet = AssetLoader.loadImage(null, "/sys/ui_dl.png", -1, false);
        this.slotX = this.getLeftMargin() + 5;
        this.slotWidth = AppState.instance.width - (this.slotX << 1);
        // Each slot is two text lines tall, with a 5-pixel gap between slots. For example, with
        // content top 40, screen height 320, bottom bar 30, line height 15 and 3 slots: slotHeight
        // is 30, the block is 90 + 10 = 100, and slotTop = 40 + (320 - 40 - 30 - 100) / 2 = 115.
        this.slotHeight = GraphicsUtil.lineHeight << 1;
        // slots are centered vertically between the header and the soft-key bar
        this.slotTop = this.getContentTop() + (AppState.instance.height - this.getContentTop() - this.getBottomBarHeight() - (this.slotHeight * Constants.saveSlotCount + 5 * (Constants.saveSlotCount - 1))) / 2;
    }

    public final void render(Graphics graphics) {
        this.drawBackground(graphics);
        this.drawBorder(graphics);
        this.drawTitle(graphics, this.title);

        for(int slot = 0; slot < Constants.saveSlotCount; ++slot) {
            short offsetY;
            boolean selected;
            // Row i starts (slotHeight + 5) * i below slotTop, the same formula pointerPressed
            // uses for hit testing.
            if (selected = slot == this.selectedSlot) {
                this.drawRow(graphics, this.slotX, this.slotTop + (offsetY = (short)((this.slotHeight + 5) * slot)), this.slotWidth, this.slotHeight, true);
            } else {
                this.drawRow(graphics, this.slotX, this.slotTop + (offsetY = (short)((this.slotHeight + 5) * slot)), this.slotWidth, this.slotHeight, false);
            }

            if (selected) {
                // Near-white text for the selected slot, grey for the rest.
                graphics.setColor(16777214);
            } else {
                graphics.setColor(7829367);
            }

            // An empty name marks an unused slot, drawn as one line half a line down. A used slot
            // shows its name and details on two lines. Anchor 17 is HCENTER|TOP.
            if (GameData.saveNames[slot].equals("")) {
                graphics.drawString("Không có hồ sơ", AppState.instance.width / 2, this.slotTop + GraphicsUtil.lineHeight / 2 + offsetY, 17);
            } else {
                graphics.drawString(GameData.saveNames[slot], AppState.instance.width / 2, this.slotTop + offsetY, 17);
                graphics.drawString(GameData.saveDetails[slot], AppState.instance.width / 2, this.slotTop + GraphicsUtil.lineHeight + offsetY, 17);
            }

            short iconIndex;
            // The icon sheet is split into equal-width frames, one per entry in Tables.iconIds. A
            // save icon id not found there draws no icon.
            if ((iconIndex = GameData.indexOfShort(Tables.iconIds, GameData.saveIcons[slot])) >= 0) {
                GraphicsUtil.drawFrame(graphics, this.iconSheet, this.iconSheet.getWidth() / Tables.iconIds.length, this.iconSheet.getHeight(), Tables.iconFrames[iconIndex], this.slotX + 15, this.slotTop + offsetY + this.slotHeight / 2 - 5, 6);
            }
        }

        this.drawSoftKeys(graphics, (byte)2);
        // Drawn last so the progress panel covers the slots.
        if (this.confirmDialog != null) {
            this.confirmDialog.render(graphics);
        }

    }

    public final void handleKey(int key) {
        // While the progress panel is up, every key is ignored.
        if (this.confirmDialog == null) {
            // The left soft key, fire (8) and 51 all confirm.
            if (key != KeyCodes.leftSoftKey && key != 8 && key != 51) {
                if (key == 1 || key == 6) {
                    // Up (1) and down (6) move the selection within 0 to saveSlotCount - 1.
                    this.selectedSlot = (byte)AssetLoader.stepIndex(this.selectedSlot, 0, Constants.saveSlotCount - 1, key, false);
                } else if (key == KeyCodes.rightSoftKey) {
                    this.close();
                }
            } else if (this.mode == 0) {
                this.confirmDialog = new ProgressPanel("đang lưu trữ...");
                TaskQueue.getInstance().post(new SaveTask(this));
            } else if (this.mode == 1) {
                // Empty slots cannot be opened. loadGame has to follow endSession because
                // endSession calls GameData.reset, which would wipe the loaded data. The new scene
                // exists before startLoading is called on it.
                if (!GameData.saveNames[this.selectedSlot].equals("")) {
                    byte slot = this.selectedSlot;
                    AppState appState = AppState.instance;
                    AppState.mode = 0;
                    GameScene.endSession();
                    appState.gameScene = new GameScene();
                    GameData.currentSlot = slot;
                    GameData.loadGame(slot);
                    AppState.mode = 5;
                    appState.gameScene.startLoading();
                    appState.currentMenu = null;
                    AssetLoader.refresh();
                    // BootState.initialize runs only when GameLoop is in mode 0 after loading.
                    if (GameLoop.isMode(0)) {
                        BootState.initialize();
                    }

                    this.close();
                }
            }

        }
    }

    public final void onReturn() {
        this.confirmDialog = null;
    }

    /**
     * A tap on an unselected slot selects it, and a tap on the selected slot confirms it as the
     * left soft key would. The hit test is a 1x1 box at the tap point.
     */
    public final void pointerPressed(int x, int y) {
        for(byte slot = 0; slot < Constants.saveSlotCount; ++slot) {
            if (GraphicsUtil.intersects(x, y, 1, 1, this.slotX, this.slotTop + (this.slotHeight + 5) * slot, this.slotWidth, this.slotHeight)) {
                if (this.selectedSlot != slot) {
                    this.selectedSlot = slot;
                } else {
                    this.handleKey(KeyCodes.leftSoftKey);
                }
            }
        }

    }

    /**
     * A static accessor for the selected slot.
     */
    static byte getSelectedSlot(SaveSlotPanel panel) {
        return panel.selectedSlot;
    }
}

/*
 * Shows the player's stock in two tabs: types 1 and 2 in tab 0, and types 3, 4 and 5 in tab 1.
 * State 0 moves between tabs, state 1 moves through the focused item list, and state 2 shows an
 * action popup for the chosen item. `refreshItems` rebuilds the list from `GameLoop.stock` for the
 * current tab. `refreshNote` fills the note box with the selected item's name and description, but
 * only while the list is focused.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemBagScreen extends BaseScreen {
	private byte state;

	private byte selectedTab;
	private ItemList itemMenu;
	private PopupMenu popupMenu;

	private TextBox noteBox;

	private Image iconSelected;
	private Image iconHover;

	// ItemBagScreen constructor
	public ItemBagScreen() {
		String ui = GameData.getUiPosition("item");
		iconSelected = AssetLoader.loadImage(null, "/sys/ui_itemtype_s.png", 2, true);
		iconHover = AssetLoader.loadImage(null, "/sys/ui_itemtype_h.png", 2, true);
		iconX = getLeftMargin() + 2;
		iconY = getTopMargin() + 3;
		// The tab icon image holds two frames side by side, so half its width is one icon; for
		// example, a 60-pixel sheet gives 30 + 9 = 39.
		cellWidth = (iconSelected.getWidth() / 2) + 8 + 1;
		cellHeight = iconSelected.getHeight() + 20;
		bagX = iconX + cellWidth;
		bagY = getTopMargin() + 3;
		bagWidth = BoolParser.getInt(ui, "bagBgW");
		bagHeight = BoolParser.getInt(ui, "bagBgH");

		byte iconSize = BoolParser.getByte(ui, "iconSize");
		int listWidth = bagWidth - 20;
		// The list is inset 10 pixels on each side of the bag box; for example, `bagWidth` 200
		// gives `listWidth` 180 at `bagX` + 10.
		int listX = bagX + ((bagWidth - listWidth) / 2);
		int listY = (bagY + 10);
		int listHeight = bagHeight - 20;
		int noteX = BoolParser.getInt(ui, "noteX");
		int noteY = BoolParser.getInt(ui, "noteY");
		int noteW = BoolParser.getInt(ui, "noteW");
		int noteH = BoolParser.getInt(ui, "noteH");
		itemMenu = new ItemList((byte) 2, listX, listY, listWidth, listHeight, 8, iconSize, 17);
		itemMenu.setFocused(false);
		itemMenu.setShowAmount(true);

		refreshItems();
		noteBox = new TextBox(noteX, noteY, noteW, noteH);
	}

	// ItemBagScreen paint
	public final void paint(Graphics g) {
		drawBackground(g);
		drawFrame(g, 1);
		drawBox(g, bagX, bagY, bagWidth, bagHeight);
		for (int tab = 0; tab < 2; tab++) {
			// Tab rows are stacked `cellHeight` + 5 pixels apart.
			short offset = (short) ((cellHeight + 5) * tab);
			drawRow(g, iconX, iconY + offset, cellWidth, cellHeight, tab == selectedTab);
			// Frame `tab` of the sheet is drawn centred in its cell, taken from the selected sheet
			// for the active tab and the hover sheet otherwise.
			GraphicsUtil.drawFrame(g, pickImage(iconSelected, iconHover, tab == selectedTab), iconSelected.getWidth() / 2, iconSelected.getHeight(), tab, iconX + cellWidth / 2, (iconY + cellHeight / 2) + offset, 3);
		}
		itemMenu.draw(g);
		noteBox.draw(g);
		if (popupMenu != null) {
			popupMenu.draw(g);
		}
		drawSoftKeys(g, (byte) 2);
	}

	// ItemBagScreen onKey
	public final void onKey(int key) {
		if (state == 0) {
			if (key == 1 || key == 6) {
				// The tab index is kept between 0 and 1, and the list is rebuilt right away for
				// the new tab.
				selectedTab = (byte) AssetLoader.stepIndex(selectedTab, 0, 1, key, false);
				refreshItems();
				return;
			}
			if (key == KeyCodes.CONFIRM || key == 8) {
				if (itemMenu.getCount() > 0) {
					itemMenu.setFocused(true);
					state = 1;
					refreshNote();
				} else {
					MessageBox.showLoading("Không có vật phẩm nào thuộc loại này！");
				}
				return;
			}
			if (key == KeyCodes.BACK) {
				close();
				return;
			}
		} else if (state == 1) {
			if (key == KeyCodes.CONFIRM || key == 8) {
				String[] options = null;
				// Types 1, 2, 3 and 5 get actions. Any other type leaves options null, so CONFIRM
				// opens no popup and the state stays 1.
				short i = GameData.indexOfShort(GameData.itemIds, itemMenu.getSelectedId());
				if (GameData.itemTypes[i] == 1) {
					options = new String[] { "Phím tắt", "sử dụng", "vứt đi" };
				} else if (GameData.itemTypes[i] == 2) {
					options = new String[] { "sử dụng", "vứt đi" };
				} else if (GameData.itemTypes[i] == 3 || GameData.itemTypes[i] == 5) {
					options = new String[] { "vứt đi" };
				}
				if (options != null) {
					popupMenu = new PopupMenu(options);
					state = 2;
				}
				return;
			}
			if (key == KeyCodes.BACK) {
				itemMenu.setFocused(false);
				state = 0;
				refreshNote();
				return;
			}
			// Any other key moves the list selection, and the note follows the newly selected
			// item.
			itemMenu.handleKey(key, true);
			refreshNote();
		} else if (state == 2) {
			if (key == KeyCodes.CONFIRM || key == 8) {
				if (popupMenu.getSelected().equals("Phím tắt")) {
					GameLoop.player.setShortcutItem(itemMenu.getSelectedId());
					MessageBox.showLoading(new StringBuffer().append("Đã gắn phím tắt：").append(itemMenu.getSelectedItem()).toString());
				} else if (popupMenu.getSelected().equals("sử dụng")) {
					ItemInventory.useItem(itemMenu.getSelectedId(), true);
				} else if (popupMenu.getSelected().equals("vứt đi")) {
					ItemInventory.removeItemType(itemMenu.getSelectedId());
				}
				// The action may change or remove the item, so the list is rebuilt. When the tab
				// becomes empty, focus goes back to tab selection.
				refreshItems();
				refreshNote();
				resetPopup();
				if (itemMenu.getCount() <= 0) {
					itemMenu.setFocused(false);
					state = 0;
				}
				return;
			}
			if (key == KeyCodes.BACK) {
				resetPopup();
				return;
			}
			if (key == 1 || key == 6) {
				popupMenu.handleKey(key, false);
				return;
			}
		}
	}

	/**
	 * Closing the popup always returns to the focused list.
	 */
	private void resetPopup() {
		popupMenu = null;
		state = 1;
	}

	private void refreshItems() {
		if (itemMenu != null) {
			// Remembers the current selected index so a rebuild keeps the cursor in place where
			// possible.
			short selected = 0;
			if (itemMenu.getCount() > 0) {
				selected = itemMenu.getSelectedIndex();
			}
			itemMenu.clear();
			// Each stock row holds the item id at [0] and the amount at [1]. Ids missing from
			// `GameData.itemIds` are skipped.
			for (int i = 0; GameLoop.stock != null && i < GameLoop.stock.length; i++) {
				short index = GameData.indexOfShort(GameData.itemIds, GameLoop.stock[i][0]);
				if (index >= 0) {
					byte matches = 0;
					if (selectedTab == 0) {
						if (GameData.itemTypes[index] == 1 || GameData.itemTypes[index] == 2) {
							matches = 1;
						}
					} else if (selectedTab == 1 && (GameData.itemTypes[index] == 3 || GameData.itemTypes[index] == 4 || GameData.itemTypes[index] == 5)) {
						matches = 1;
					}
					if (matches != 0) {
						itemMenu.addItem(0, GameLoop.stock[i][0], GameLoop.stock[i][1], GameData.itemNames[index], GameData.itemIcons[index], null);
					}
				}
			}
			itemMenu.setSelectedIndex(selected);
		}
	}

	private void refreshNote() {
		// The box is always cleared first, so it stays blank in state 0 or when the list is empty.
		noteBox.setTitle("");
		noteBox.clear();
		if (itemMenu.getCount() > 0 && (state == 1 || state == 2)) {
			short i = GameData.indexOfShort(GameData.itemIds, itemMenu.getSelectedId());
			noteBox.setTitle(GameData.itemNames[i]);
			noteBox.setText(GameData.itemDescriptions[i], "|");
		}
	}

	/**
	 * Layout values set once in the constructor and used for drawing.
	 */
	private int iconX;
	private int iconY;
	private int cellWidth;
	private int cellHeight;
	private int bagX;
	private int bagY;
	private int bagWidth;
	private int bagHeight;
}

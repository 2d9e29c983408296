/*
 * Runs an in-game shop screen of two kinds: type 1 shows one weapon at a time with left/right
 * paging, and type 3 shows a scrolling item list. Static tables loaded by loadShopData map each
 * shop id and stock tier to a list of weapon or item codes. The constructor picks the row matching
 * the tier in stockTable, which setStock, save, load and resetStock maintain. Confirm opens a buy
 * dialog whose confirmation deducts GameLoop.money and grants the goods. updateInfo refreshes the
 * note box and status line after each selection or ownership change.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopMenu extends BaseScreen {

	/**
	 * Only 1 (weapons) and 3 (items) have their own behavior here.
	 */
	private byte shopType;

	private byte shopId;

	private String statusText;

	private int statusColor;

	/**
	 * Time of the last direction key press in the buy dialog, or 0 when none is held; paint uses
	 * it to repeat quantity changes.
	 */
	private long lastPressTime;

	private TextBox noteBox;

	private int panelX;

	private int panelY;

	private int panelW;

	private int panelH;

	private int listX;

	private int listY;

	private int listW;

	private int listH;

	private DialogFrame buyButton;

	private Image countArrowIcon;

	/**
	 * True while the buy dialog exists; handleKey then sends every key to the dialog and ignores
	 * shop navigation.
	 */
	private boolean buying;

	/**
	 * Purchase count in the buy dialog, kept by adjustQuantity between 1 and what GameLoop.money
	 * can pay for; reset to 0 when the dialog ends.
	 */
	private int quantity;

	private int buyX;

	private int buyH;

	private int buyY;

	private int buyW;

	private Animation weaponAnim;

	private Animation busAnim;

	/**
	 * One lock overlay per bullet slot; bulletBoxW is sized for three slots.
	 */
	private Animation[] bulletAnims;

	private Image weaponTypeIcon;

	private Image arrowIcon;

	/**
	 * Weapons offered here, indexed by selIndex and built in the constructor from the matching
	 * weaponParts row.
	 */
	private Effects[] weapons;

	private int selIndex;

	private int weaponX;

	private int weaponY;

	private int proX;

	private int proY;

	private byte bulIconSize;

	private int bulletBoxX;

	private int bulletBoxY;

	private int bulletBoxW;

	private int bulletBoxH;

	private int proLength;

	private ItemList itemList;

	// rows of {shopType, shopId, stock}
	private static byte[][] stockTable;

	/**
	 * Parallel arrays filled by loadShopData, one entry per weapon row: shop id (column 0), the
	 * stock tier the row applies to (column 1), and weapon codes (column 2).
	 */
	private static byte[] weaponTypes;

	private static byte[] weaponIds;

	private static short[][] weaponParts;

	/**
	 * Same layout as the weapon arrays, for item rows.
	 */
	private static byte[] itemTypes;

	private static byte[] itemIds;

	private static short[][] itemParts;

	public ShopMenu(int type, int id) {
		// loadShopData must have run first, since the static weapon and item tables are read here.
		String data = GameData.getUiPosition("shop");
		shopType = (byte) type;
		shopId = (byte) id;
		panelX = getLeftMargin() + 2;
		panelY = getTopMargin() + 3;
		panelW = BoolParser.getInt(data, "panBgW");
		panelH = BoolParser.getInt(data, "panBgH");
		listX = panelX;
		// listW mirrors listX on both sides, so the header bar is centered horizontally.
		listW = AppState.instance.width - (listX << 1);
		listY = panelY + 12;
		listH = 13;
		int noteX = BoolParser.getInt(data, "noteX");
		int noteY = BoolParser.getInt(data, "noteY");
		int noteW = BoolParser.getInt(data, "noteW");
		int noteH = BoolParser.getInt(data, "noteH");
		countArrowIcon = AssetLoader.loadImage(null, "/sys/ui_countarrow.png", 2, true);
		buyX = 15;
		// The buy dialog is seven text lines tall, centered vertically with 15 px side margins.
		buyH = GraphicsUtil.lineHeight * 7;
		buyY = (AppState.instance.height - buyH) / 2;
		buyW = AppState.instance.width - (buyX << 1);
		if (type == 1) {
			weaponAnim = AssetLoader.loadAnimation(null, "/sys/ui_weabg.av", 2, true);
			weaponAnim.setAction(3);
			busAnim = AssetLoader.loadAnimation(null, "/sys/ui_shop_bus.av", 2, true);
			bulletAnims = new Animation[3];
			for (int i = 0; i < bulletAnims.length; i++) {
				bulletAnims[i] = AssetLoader.loadAnimation(null, "/sys/ui_bullock.av", 2, true);
			}
			weaponTypeIcon = AssetLoader.loadImage(null, "/sys/ui_wea_type_1.png", 2, true);
			arrowIcon = AssetLoader.loadImage(null, "/sys/ui_arrow_w.png", 2, true);
			weaponX = BoolParser.getInt(data, "weaCenterX");
			weaponY = BoolParser.getInt(data, "weaCenterY");
			proX = BoolParser.getInt(data, "weaProX");
			proY = BoolParser.getInt(data, "weaProY");
			bulIconSize = BoolParser.getByte(data, "bulIconSize");
			// Three slots of icon plus 4 px each; for example bulIconSize 16 gives a 60 by 20 box
			// centered under weaponX.
			bulletBoxW = (bulIconSize + 4) * 3;
			bulletBoxH = bulIconSize + 4;
			bulletBoxX = weaponX - bulletBoxW / 2;
			// The bullet box sits 5 px below the weapon animation, using entries 1 and 3 of its
			// bounds.
			bulletBoxY = weaponY + weaponAnim.getBounds()[1] + weaponAnim.getBounds()[3] + 5;
			proLength = BoolParser.getInt(data, "proLength");
			// Takes the first row whose shop id matches and whose tier equals the current stock
			// from findStock; with stock 0, only rows whose column 1 is 0 qualify.
			for (int i = 0; i < weaponTypes.length; i++) {
				if (weaponTypes[i] == shopId && weaponIds[i] == findStock(shopType, shopId)) {
					for (int j = 0; weaponParts[i] != null && j < weaponParts[i].length; j++) {
						weapons = Effects.append(weapons, Effects.create(weaponParts[i][j]));
					}
					break;
				}
			}
		} else {
			if (type == 3) {
				byte itemIconSize = BoolParser.getByte(data, "iconSize");
				// The list fills the panel below the header bar, leaving 10 px on each side and
				// below.
				itemList = new ItemList((byte) 2,
						panelX + 10, listY + listH + 10,
						panelW - 20, panelH - (listY - panelY + listH + 10) - 10,
						8, itemIconSize, 3);
				if (itemList != null) {
					itemList.clear();
					// Same row lookup as for weapons; codes missing from GameData.itemIds are
					// skipped with a console line.
					for (int i = 0; i < itemTypes.length; i++) {
						if (itemTypes[i] == shopId && itemIds[i] == findStock(shopType, shopId)) {
							for (int j = 0; itemParts[i] != null && j < itemParts[i].length; j++) {
								short idx = GameData.indexOfShort(GameData.itemIds, itemParts[i][j]);
								if (idx >= 0) {
									itemList.addItem(0, itemParts[i][j], 1, GameData.itemNames[idx], GameData.itemIcons[idx], null);
								} else {
									System.out.println("不存在的道具编号:" + itemParts[i][j]);
								}
							}
							// For the portable shop, bullets from owned weapons follow the row's
							// items; this runs only when a row matched.
							refillItems();
							break;
						}
					}
				}
			}
		}
		noteBox = new TextBox(noteX, noteY, noteW, noteH);
		// Runs last because it needs noteBox and, for type 1, the weapons array.
		updateInfo();
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		drawBorder(g, 6);
		drawPanel(g, panelX, panelY, panelW, panelH);
		g.setColor(7698294);
		g.fillRect(listX, listY, listW, listH);
		drawMoney(g, GameLoop.money, listX + 10, listY + listH, Graphics.BOTTOM | Graphics.LEFT);
		// Anchor 40 is BOTTOM | RIGHT, so the status text ends 5 px before the bar's right edge.
		AssetLoader.drawOutlinedString(g, statusText, listX + listW - 5, listY + listH, statusColor, 0, 40);
		if (shopType == 1) {
			weaponAnim.render(g, weaponX, weaponY);
			// The type icon strip holds 11 frames stacked vertically; typeFrame picks one.
			GraphicsUtil.drawFrame(g, weaponTypeIcon, weaponTypeIcon.getWidth(),
					weaponTypeIcon.getHeight() / 11, weapons[selIndex].typeFrame, weaponX, weaponY, Graphics.VCENTER | Graphics.HCENTER);
			busAnim.render(g, weaponX, weaponY);
			// The price is shown only for weapons not yet in the inventory.
			if (!Effects.containsId(GameLoop.inventory, weapons[selIndex].id)) {
				AssetLoader.drawNumber(g, (byte) 1, weapons[selIndex].price, weaponX + 10, weaponY - 24, 20);
			}
			// Advancing only on even frames runs this animation at half the frame rate.
			if (AppState.instance.frameCount % 2 == 0) {
				weaponAnim.nextFrame(true);
			}
			drawWeaponInfo(g, weapons[selIndex], null, proX, proY, proLength);
			// A paging arrow appears only where a weapon exists on that side, shifted by
			// arrowOffset.
			if (selIndex > 0) {
				GraphicsUtil.drawFrame(g, arrowIcon, arrowIcon.getWidth() / 2, arrowIcon.getHeight(), 0,
						panelX + 5 + AppState.instance.arrowOffset, panelY + panelH / 2, Graphics.RIGHT | Graphics.VCENTER);
			}
			if (selIndex < weapons.length - 1) {
				GraphicsUtil.drawFrame(g, arrowIcon, arrowIcon.getWidth() / 2, arrowIcon.getHeight(), 1,
						panelX + panelW - 5 - AppState.instance.arrowOffset, panelY + panelH / 2, Graphics.LEFT | Graphics.VCENTER);
			}
			// Kind 1 weapons get no bullet box.
			if (weapons[selIndex].kind != 1) {
				g.setColor(6514020);
				// Three nested fills give the dark box a two-tone 2 px border.
				g.fillRect(bulletBoxX - 2, bulletBoxY - 2, bulletBoxW + 4, bulletBoxH + 4);
				g.setColor(4671816);
				g.fillRect(bulletBoxX - 1, bulletBoxY - 1, bulletBoxW + 2, bulletBoxH + 2);
				g.setColor(724490);
				g.fillRect(bulletBoxX, bulletBoxY, bulletBoxW, bulletBoxH);
				short[] bulletIds = Effects.getBulletIds(weapons[selIndex]);
				short[] unlockedBullets = Effects.getUnlockedBullets(weapons[selIndex]);
				for (int i = 0; i < bulletIds.length; i++) {
					short idx = GameData.indexOfShort(GameData.itemIds, bulletIds[i]);
					// Slot i starts at bulletBoxX + 2 + (bulIconSize + 4) * i, the same per-slot
					// width used for bulletBoxW.
					drawIcon(g, GameData.itemIcons[idx], bulletBoxX + 2 + (bulIconSize + 4) * i, bulletBoxY + 2, Graphics.TOP | Graphics.LEFT, true);
					// locked bullet slots get a lock overlay
					if (!BoolParser.contains(unlockedBullets, bulletIds[i])) {
						bulletAnims[i].render(g, bulletBoxX + bulIconSize / 2 + 2 + (bulIconSize + 4) * i, bulletBoxY + bulIconSize / 2 + 2);
					}
				}
			}
		}
		else {
			if (shopType == 3) {
				itemList.draw(g);
			}
		}
		noteBox.draw(g);
		drawSoftKeys(g, (byte) 2);
		if (buying) {
			buyButton.render(g);
			// The dialog text is drawn only once buyButton reports it open.
			if (buyButton.isOpen()) {
				g.setColor(16777215);
				g.drawString("Mua", buyX + buyW / 2, buyY, Graphics.TOP | Graphics.HCENTER);
				g.drawLine(buyX + 5, buyY + GraphicsUtil.lineHeight, buyX + buyW - 5, buyY + GraphicsUtil.lineHeight);
				int currY = buyY + GraphicsUtil.lineHeight + 3;
				int currX = buyX + 10;
				g.drawString("Mua", currX, currY, Graphics.TOP | Graphics.LEFT);
				g.drawString("Đơn giá", currX, currY + GraphicsUtil.lineHeight, Graphics.TOP | Graphics.LEFT);
				g.drawString("S.L", currX, currY + (GraphicsUtil.lineHeight << 1), Graphics.TOP | Graphics.LEFT);
				g.drawString("Tổng giá", currX, currY + GraphicsUtil.lineHeight * 3, Graphics.TOP | Graphics.LEFT);
				// Values start four character widths right of the labels.
				currX += (GraphicsUtil.charWidth << 2);
				g.setColor(2424320);
				String selectedName = null;
				if (shopType == 1) {
					selectedName = weapons[selIndex].name;
				}
				else {
					if (shopType == 3) {
						selectedName = itemList.getSelectedItem();
					}
				}
				g.drawString(selectedName, currX, currY, Graphics.TOP | Graphics.LEFT);
				g.setColor(16776960);
				g.drawString("" + getPrice(), currX, currY + GraphicsUtil.lineHeight, Graphics.TOP | Graphics.LEFT);
				g.drawString("" + quantity, currX, currY + (GraphicsUtil.lineHeight << 1), Graphics.TOP | Graphics.LEFT);
				// Total is quantity times unit price; for example 3 at 27 shows 81.
				g.drawString("" + quantity * getPrice(), currX, currY + GraphicsUtil.lineHeight * 3, Graphics.TOP | Graphics.LEFT);
				AssetLoader.drawSoftKeys(g, "Xác nhận", "Không mua nữa",
						buyX + 5, buyY + buyH - 1, buyX + buyW - 5, buyY + buyH - 1);
				// Only the item shop lets the quantity change, so only it gets count arrows,
				// placed around the width of the number.
				if (shopType == 3) {
					GraphicsUtil.drawFrame(g, countArrowIcon,
							countArrowIcon.getWidth() / 2, countArrowIcon.getHeight(), 0,
							currX - 2 - AppState.instance.arrowOffset, currY + (GraphicsUtil.lineHeight << 1) + GraphicsUtil.lineHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
					GraphicsUtil.drawFrame(g,
							countArrowIcon,
							countArrowIcon.getWidth() / 2,
							countArrowIcon.getHeight(),
							1,
							currX + GraphicsUtil.font.stringWidth(new StringBuffer().append("").append(quantity).toString()) + 2 + AppState.instance.arrowOffset,
							currY + (GraphicsUtil.lineHeight << 1) + GraphicsUtil.lineHeight / 2, Graphics.LEFT | Graphics.VCENTER);
					// holding a direction key keeps changing the quantity
					if (lastPressTime != 0) {
						// Keys are checked in the same order adjustQuantity uses. Once 300 ms have
						// passed since the press recorded in handleKey, the quantity changes on
						// every painted frame until the key is released, which clears
						// lastPressTime.
						int direction = -1;
						if (AppState.isKeyPressed(2)) {
							direction = 2;
						} else if (AppState.isKeyPressed(5)) {
							direction = 5;
						} else if (AppState.isKeyPressed(1)) {
							direction = 1;
						} else if (AppState.isKeyPressed(6)) {
							direction = 6;
						}
						if (direction != -1) {
							if (System.currentTimeMillis() - lastPressTime >= 300) {
								adjustQuantity();
							}
						} else {
							lastPressTime = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Keys 2 and 5 step by 1, keys 1 and 6 by 10, then the result is clamped: zero or below
	 * becomes 1, otherwise it is capped at the units the money buys. For example money 250 and
	 * price 30 cap it at 8, so 5 plus 10 gives 8, and 5 minus 10 gives 1.
	 */
	private void adjustQuantity() {
		if (AppState.isKeyPressed(2)) {
			quantity--;
		} else {
			if (AppState.isKeyPressed(5)) {
				quantity++;
			} else {
				if (AppState.isKeyPressed(1)) {
					quantity += 10;
				} else {
					if (AppState.isKeyPressed(6)) {
						quantity -= 10;
					}
				}
			}
		}
		if (quantity <= 0) {
			quantity = 1;
		} else {
			if (quantity > GameLoop.money / getPrice()) {
				quantity = GameLoop.money / getPrice();
			}
		}
	}

	/**
	 * While buying, every key goes to the dialog and the method returns; otherwise confirm starts
	 * a purchase, direction keys move the selection, and back closes the screen.
	 */
	public final void handleKey(int keyCode) {
		if (buying) {
			if (buyButton.isOpen()) {
				// Key code 8 acts as confirm throughout.
				if (keyCode == KeyCodes.CONFIRM || keyCode == 8 || keyCode == KeyCodes.BACK) {
					if (keyCode == KeyCodes.CONFIRM || keyCode == 8) {
						// Money is deducted before the goods are granted; for weapons quantity
						// stays 1 because only the item shop changes it.
						GameLoop.money -= getPrice() * quantity;
						StringBuffer message = new StringBuffer();
						message.append("Nhận được：");
						if (shopType == 1) {
							Effects.acquire(weapons[selIndex]);
							message.append(weapons[selIndex].name);
							updateInfo();
						} else {
							if (shopType == 3) {
								ItemInventory.addItem(itemList.getSelectedId(), quantity);
								message.append(itemList.getSelectedItem());
								message.append(new StringBuffer().append("x").append(quantity).toString());
								updateInfo();
							}
						}
						MessageBox.showInfo(message.toString());
					}
					// Both confirm and back end the dialog and reset quantity to 0.
					quantity = 0;
					buyButton.close();
					buying = false;
				}
				else if ((keyCode == 2 || keyCode == 5 || keyCode == 1 || keyCode == 6) && (shopType == 3)) {
					adjustQuantity();
					lastPressTime = System.currentTimeMillis();
				}
			}
			return;
		}
		if (keyCode == KeyCodes.CONFIRM || keyCode == 8) {
			if (shopType == 1) {
				// An owned weapon cannot be bought again.
				if (Effects.containsId(GameLoop.inventory, weapons[selIndex].id)) {
					MessageBox.showLoading("Tạm thời hết hàng！");
					return;
				}
				// weapon 10 requires every other weapon, each upgraded to 3 stars
				if (weapons[selIndex].id == 10) {
					// The total excludes weapon 10 itself. For example, with 8 entries in
					// GameData.weaponId, 7 others must be owned.
					int totalCount = GameData.weaponId.length - 1;
					int boughtCount = 0;
					// Only the number of owned weapons is compared, not which ones; owning 4 when
					// 7 are needed reports 3 missing.
					if (GameLoop.inventory == null || GameLoop.inventory.length < GameData.weaponId.length - 1) {
						boughtCount = GameLoop.inventory != null ? GameLoop.inventory.length : 0;
						MessageBox.showLoading(new StringBuffer().append("Vui lòng thu thập tất cả các loại súng khác trước！『 Còn  thiếu  ").append((byte) (totalCount - boughtCount)).append("  Cây 』").toString());
						return;
					}
					// Every owned weapon must be at level 3 or higher.
					for (int i = 0; i < GameLoop.inventory.length; i++) {
						if (GameLoop.inventory[i].level < 3) {
							MessageBox.showLoading("Hãy nâng cấp tất cả vũ khí lên 3 sao！");
							return;
						}
					}
				}
			}
			// A purchase needs money for at least one unit, and the dialog opens at quantity 1.
			if (GameLoop.money >= getPrice()) {
				quantity = 1;
				buyButton = new DialogFrame(3, buyX, buyY, buyW, buyH, 3);
				buying = true;
			} else {
				MessageBox.showLoading("[ Không đủ VNĐ ]");
			}
		} else {
			if (keyCode == 2 || keyCode == 5 || keyCode == 1 || keyCode == 6) {
				if (shopType == 1) {
					// Weapon paging uses keys 2 and 5 only, kept within 0 to weapons.length - 1.
					if (keyCode == 2 || keyCode == 5) {
						selIndex = AssetLoader.stepIndex(selIndex, 0, weapons.length - 1, keyCode, false);
					}
				}
				else {
					if (shopType == 3) {
						itemList.handleKey(keyCode, false);
					}
				}
				// Note and status are refreshed after any direction key, even if the selection did
				// not move.
				updateInfo();
			}
			else {
				if (keyCode == KeyCodes.BACK) {
					close();
				}
			}
		}
	}

	/**
	 * Unit price of the current selection, or 0 for other shop types. An item code missing from
	 * GameData.itemIds makes idx negative and the lookup throws.
	 */
	private int getPrice() {
		int price = 0;
		if (shopType == 1) {
			price = weapons[selIndex].price;
		} else {
			if (shopType == 3) {
				short idx = GameData.indexOfShort(GameData.itemIds, itemList.getSelectedId());
				price = GameData.itemPrices[idx];
				// the portable shop charges a 10% surcharge, at least 1
				if (shopId == GameData.portableShopId) {
					// For example price 25 adds 2 for 27, while price 5 gives 0 here, so 1 is
					// added for 6.
					price += ((price * 10 / 100) > 0 ? (price * 10 / 100) : 1);
				}
			}
		}
		return price;
	}

	/**
	 * For the portable shop only, collects each positive bullet code unlocked on any owned weapon,
	 * once each, and adds it to the list.
	 */
	private void refillItems() {
		if (shopId == GameData.portableShopId) {
			short[] bulletIds = null;
			for (int i = 0; GameLoop.inventory != null && i < GameLoop.inventory.length; i++) {
				short[] items = Effects.getUnlockedBullets(GameLoop.inventory[i]);
				for (int j = 0; items != null && j < items.length; j++) {
					if (items[j] > 0 && !BoolParser.contains(bulletIds, items[j])) {
						bulletIds = Utils.append(bulletIds, items[j]);
					}
				}
			}
			for (int i = 0; bulletIds != null && i < bulletIds.length; i++) {
				short idx = GameData.indexOfShort(GameData.itemIds, bulletIds[i]);
				if (idx >= 0) {
					itemList.addItem(0, bulletIds[i], 1, GameData.itemNames[idx], GameData.itemIcons[idx], null);
				} else {
					System.out.println(new StringBuffer().append("加入到随身商店的物品 编号错误：").append(bulletIds[i]).toString());
				}
			}
		}
	}

	/**
	 * Returns the stock tier stored for the shop, or 0 when it has no entry, the same tier new
	 * entries start at.
	 */
	private static byte findStock(byte shopType, byte shopId) {
		for (int i = 0; i < stockTable.length; i++) {
			if (shopType == stockTable[i][0] && shopId == stockTable[i][1]) {
				return stockTable[i][2];
			}
		}
		return 0;
	}

	/**
	 * Fills the note box with the selection's name and its description split at '|', then sets the
	 * status line: owned or not for a weapon, also switching busAnim between actions 1 and 0, or
	 * the owned count for an item.
	 */
	private void updateInfo() {
		String title = null;
		String description = null;
		if (shopType == 1) {
			title = weapons[selIndex].name;
			description = weapons[selIndex].description;
		} else {
			if (shopType == 3) {
				short idx = GameData.indexOfShort(GameData.itemIds, itemList.getSelectedId());
				title = GameData.itemNames[idx];
				description = GameData.itemDescriptions[idx];
			}
		}
		noteBox.setTitle(title);
		noteBox.clear();
		noteBox.setText(description, "|");
		if (shopType == 1) {
			if (Effects.containsId(GameLoop.inventory, weapons[selIndex].id)) {
				statusText = "Đã sở hữu";
				statusColor = 65280;
			}
			else {
				statusText = "Chưa mưa";
				statusColor = 16711680;
			}
			busAnim.setAction(Effects.containsId(GameLoop.inventory, weapons[selIndex].id) ? 1 : 0);
		} else {
			if (shopType == 3) {
				short count = ItemInventory.countItem(itemList.getSelectedId());
				if (count > 0) {
					statusText = new StringBuffer().append("Đã mua：").append(count).append("：Cái/viên").toString();
					statusColor = 16777215;
				} else {
					statusText = "Chưa mua";
					statusColor = 16711680;
				}
			}
		}
	}

	/**
	 * Rows are tab separated: shop id, stock tier, comma-separated codes. Each row registers its
	 * shop in stockTable. Reading weaponTypes[i] right after the append assumes the arrays start
	 * empty, so index i matches the row.
	 */
	public static void loadShopData() {
		String data = BoolParser.loadText("/data/shop.txt");
		String[][] weaponRows = BoolParser.parseSection(data, "weapon:", "weaponEnd", null, "\t");
		String[][] itemRows = BoolParser.parseSection(data, "item:", "itemEnd", null, "\t");
		for (int i = 0; weaponRows != null && i < weaponRows.length; i++) {
			weaponTypes = Utils.append(weaponTypes, BoolParser.parseByte(weaponRows[i][0]));
			weaponIds = Utils.append(weaponIds, BoolParser.parseByte(weaponRows[i][1]));
			weaponParts = Utils.append(weaponParts, BoolParser.splitShorts(weaponRows[i][2], ","));
			addStockEntry(new byte[]{(byte) 1, weaponTypes[i], weaponIds[i]});
		}
		for (int i = 0; itemRows != null && i < itemRows.length; i++) {
			itemTypes = Utils.append(itemTypes, BoolParser.parseByte(itemRows[i][0]));
			itemIds = Utils.append(itemIds, BoolParser.parseByte(itemRows[i][1]));
			itemParts = Utils.append(itemParts, BoolParser.splitShorts(itemRows[i][2], ","));
			addStockEntry(new byte[]{(byte) 3, itemTypes[i], itemIds[i]});
		}
	}

	/**
	 * Adds a row only when this type and shop id are not yet present, so every row of one shop
	 * shares a single tier, starting at 0; the third slot of the passed array is overwritten.
	 */
	private static void addStockEntry(byte[] entry) {
		boolean addNew = true;
		for (int i = 0; stockTable != null && i < stockTable.length; i++) {
			if (entry[0] == stockTable[i][0] && entry[1] == stockTable[i][1]) {
				addNew = false;
				break;
			}
		}
		if (addNew) {
			entry[2] = 0;
			stockTable = Utils.append(stockTable, entry);
		}
	}

	/**
	 * Changes the tier of an existing row only; unknown shops are ignored.
	 */
	public static void setStock(byte shopType, byte shopId, byte stock) {
		for (int i = 0; i < stockTable.length; i++) {
			if (shopType == stockTable[i][0] && shopId == stockTable[i][1]) {
				stockTable[i][2] = stock;
				break;
			}
		}
	}

	/**
	 * Writes the row count as one byte, then three bytes per row; load reads the same layout and
	 * replaces the whole table.
	 */
	public static void save(DataOutputStream dos) throws IOException {
		GameLoop.write(dos, (byte) (stockTable != null ? stockTable.length : 0), "shop");
		for (int i = 0; stockTable != null && i < stockTable.length; i++) {
			GameLoop.write(dos, stockTable[i][0], "shop");
			GameLoop.write(dos, stockTable[i][1], "shop");
			GameLoop.write(dos, stockTable[i][2], "shop");
		}
	}

	public static void load(DataInputStream dis) throws IOException {
		byte length = GameLoop.readByte(dis, "shop");
		stockTable = new byte[length][3];
		for (int i = 0; i < length; i++) {
			byte shopType = GameLoop.readByte(dis, "shop");
			byte shopId = GameLoop.readByte(dis, "shop");
			byte stock = GameLoop.readByte(dis, "shop");
			stockTable[i] = new byte[]{shopType, shopId, stock};
		}
	}

	/**
	 * Sets every shop back to tier 0, keeping its rows.
	 */
	public static void resetStock() {
		for (int i = 0; stockTable != null && i < stockTable.length; i++) {
			stockTable[i][2] = 0;
		}
	}

}

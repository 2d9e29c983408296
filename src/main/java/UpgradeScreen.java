/*
 * Shows one entry of GameLoop.inventory at a time and lets the player raise its level up to 3. The
 * constructor reads layout numbers from the "rem" UI position data and loads the images and
 * animations, then refreshInfo fills the note panel; paint draws from that state on each call.
 * onKey moves selectedIndex, checks the current level's requirements before asking for
 * confirmation, and closes on back; performUpgrade pays the costs and upgrades the entry. After
 * any change to the selection or to a level, refreshInfo must run again to rebuild the text, the
 * animation actions and the next-level preview in curEntry.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UpgradeScreen extends BaseScreen
{
	private int panelX;

	private int panelY;

	private int panelW;

	private int panelH;

	private Animation weaponBgAnim;

	private Animation weaponLevelAnim;

	private Image typeIcon;

	private int centerX;

	private int centerY;

	private int selectedIndex;

	/**
	 * Preview of the selected entry at its next level, or null when it is already at level 3.
	 */
	private Effects curEntry;

	private int proX;

	private int proY;

	private int proLength;

	private TextBox notePanel;

	private PushButton upgradeButton;

	private Image arrowIcon;

	private int bulX;

	private int bulY;

	private byte bulIconSize;

	private int bulRowW;

	private int bulCell;

	private Animation[] bullAnims;

	private Image selectIcon;

	/**
	 * Set by the constructor and cleared when the back key closes the screen.
	 */
	public static UpgradeScreen instance = null;

	public UpgradeScreen()
	{
		UpgradeScreen.instance = this;
		String ui = GameData.getUiPosition("rem");
		weaponBgAnim = AssetLoader.loadAnimation(null, "/sys/ui_weabg.av", 2, true);
		weaponBgAnim.setAction(2);
		weaponLevelAnim = AssetLoader.loadAnimation(null, "/sys/ui_wealv.av", 2, true);
		bullAnims = new Animation[3];
		for (int i = 0; i < bullAnims.length; i++)
		{
			bullAnims[i] = AssetLoader.loadAnimation(null, "/sys/ui_bullock.av", 2, true);
		}
		typeIcon = AssetLoader.loadImage(null, "/sys/ui_wea_type_" + "1.png", 2, true);
		arrowIcon = AssetLoader.loadImage(null, "/sys/ui_arrow_w.png", 2, true);
		selectIcon = AssetLoader.loadImage(null, "/sys/ui_e.png", 2, true);
		panelX = getLeftMargin() + 2;
		panelY = getTopMargin() + 3;
		panelW = BoolParser.getInt(ui, "weaBgW");
		panelH = BoolParser.getInt(ui, "weaBgH");
		centerX = BoolParser.getInt(ui, "weaCenterX");
		centerY = BoolParser.getInt(ui, "weaCenterY");
		proX = BoolParser.getInt(ui, "weaProX");
		proY = BoolParser.getInt(ui, "weaProY");
		bulIconSize = BoolParser.getByte(ui, "bulIconSize");
		// The bullet row holds three cells, each an icon plus 4 pixels of padding; with an icon
		// size of 16 a cell is 20 and the row 60, so bulX is centerX - 30.
		bulRowW = (bulIconSize + 4) * 3;
		bulCell = (bulIconSize + 4);
		bulX = centerX - bulRowW / 2;
		// The bullet row starts 5 pixels past centerY plus entries 1 and 3 of the background
		// animation's bounds.
		bulY = centerY + weaponBgAnim.getBounds()[1] + weaponBgAnim.getBounds()[3] + 5;
		proLength = BoolParser.getInt(ui, "proLength");
		int noteX = BoolParser.getInt(ui, "noteX");
		int noteY = BoolParser.getInt(ui, "noteY");
		int noteW = BoolParser.getInt(ui, "noteW");
		int noteH = BoolParser.getInt(ui, "noteH");
		notePanel = new TextBox(noteX, noteY, noteW, noteH);
		// Needs notePanel and both animations already built, and reads inventory[0] because
		// selectedIndex starts at 0.
		refreshInfo();
		if (BoolParser.getBoolean(ui, "drawRemButton"))
		{
			int remButtonW = BoolParser.getInt(ui, "remButtonW");
			int remButtonH = BoolParser.getInt(ui, "remButtonH");
			int buttonX = panelX + (panelW - remButtonW) / 2;
			// Centres the button vertically in the gap between the bullet row's bottom and the
			// panel's bottom.
			int buttonY = bulY + bulCell + (panelY + panelH - bulY - bulCell - remButtonH) / 2;
			upgradeButton = new PushButton("Nâng cấp", buttonX, buttonY, remButtonW, remButtonH);
		}
	}

	public final void paint(Graphics g)
	{
		drawBackground(g);
		drawTitle(g, (7));
		drawFrame(g, panelX, panelY, panelW, panelH);
		weaponBgAnim.render(g, centerX, centerY);
		weaponLevelAnim.render(g, centerX, centerY);
		// The type icon image is a vertical strip of 11 equal frames, and the entry's typeFrame
		// selects one of them.
		GraphicsUtil.drawFrame(g, typeIcon, typeIcon.getWidth(), typeIcon.getHeight() / 11, GameLoop.inventory[selectedIndex].typeFrame, centerX, centerY, 3);
		// The background animation advances on every second frame only.
		if ((AppState.instance.frameCount % 2) == 0)
		{
			weaponBgAnim.nextFrame(true);
		}
		drawWeaponInfo(g, GameLoop.inventory[selectedIndex], curEntry, proX, proY, proLength);
		// An arrow is drawn only when there is a neighbour in that direction; frame 0 of the
		// two-frame arrow image points left and frame 1 right.
		if (selectedIndex > 0)
		{
			GraphicsUtil.drawFrame(g, arrowIcon, arrowIcon.getWidth() / 2, arrowIcon.getHeight(), 0, panelX + 5 + AppState.instance.arrowOffset, panelY + panelH / 2, (10));
		}
		if (selectedIndex < GameLoop.inventory.length - 1)
		{
			GraphicsUtil.drawFrame(g, arrowIcon, arrowIcon.getWidth() / 2, arrowIcon.getHeight(), 1, panelX + panelW - 5 - AppState.instance.arrowOffset, panelY + panelH / 2, (6));
		}
		// Entries of kind 1 show no bullet slots.
		if (GameLoop.inventory[selectedIndex].kind != 1)
		{
			g.setColor(0x636564);
			// The three nested fills draw a two-step border one pixel each around a dark slot
			// area.
			g.fillRect(bulX - 2, bulY - 2, bulRowW + 4, bulCell + 4);
			g.setColor(0x474948);
			g.fillRect(bulX - 1, bulY - 1, bulRowW + 2, bulCell + 2);
			g.setColor(0x0B0E0A);
			g.fillRect(bulX, bulY, bulRowW, bulCell);
			short[] requiredItems = Effects.getBulletIds(GameLoop.inventory[selectedIndex]);
			short[] installedItems = Effects.getUnlockedBullets(GameLoop.inventory[selectedIndex]);
			for (int i = 0; i < requiredItems.length; i++)
			{
				short index = GameData.indexOfShort(GameData.itemIds, requiredItems[i]);
				drawIcon(g, GameData.itemIcons[index], bulX + 2 + (bulIconSize + 4) * i, bulY + 2, 20, true);
				// A lock animation covers each bullet the entry has not yet unlocked: action 1
				// when the next-level preview unlocks it, otherwise action 0.
				if (!BoolParser.contains(installedItems, requiredItems[i]))
				{
					if (BoolParser.contains(Effects.getUnlockedBullets(curEntry), requiredItems[i]))
					{
						bullAnims[i].setAction(1);
					}
					else
					{
						bullAnims[i].setAction(0);
					}
					bullAnims[i].render(g, bulX + (bulIconSize / 2) + 2 + (bulIconSize + 4) * i, bulY + (bulIconSize / 2) + 2);
					// Lock animations advance on every third frame.
					if ((AppState.instance.frameCount % 3) == 0)
					{
						bullAnims[i].nextFrame(true);
					}
				}
				// The equipped bullet gets the select icon, drawn with a top-right anchor 20
				// pixels right of the icon's left edge.
				if (requiredItems[i] == ((EquipEffects) GameLoop.inventory[selectedIndex]).getEquippedItem())
				{
					g.drawImage(selectIcon, bulX + 2 + (bulIconSize + 4) * i + 20, bulY + 2, 16 | 8);
				}
			}
		}
		if (upgradeButton != null)
		{
			// The second argument is true only while the entry is still below level 3.
			upgradeButton.draw(g, GameLoop.inventory[selectedIndex].level < 3);
		}
		notePanel.draw(g);
		drawSoftKeys(g, (byte) 1);
	}

	public final void onKey(int cmd)
	{
		// Key code 8 acts the same as CONFIRM.
		if (cmd == KeyCodes.CONFIRM || cmd == (8))
		{
			if (GameLoop.inventory[selectedIndex].level < 3)
			{
				Effects entry = GameLoop.inventory[selectedIndex];
				String err = null;
				// upgradeCosts holds one string per weapon, with levels separated by "|#|"; an
				// entry at level 1 reads the second part, whose rows are separated by "|" and
				// fields by ",".
				short index = GameData.indexOfShort(GameData.weaponId, entry.id);
				// requirement rows of the current level: type, value[, amount]
				short[][] requires = BoolParser.parseShorts(BoolParser.split(GameData.upgradeCosts[index], "|#|")[entry.level], "|", ",");
				// The loop stops at the first unmet requirement, so only that one message is
				// shown; a null parse means no requirements, and the confirm appears at once.
				for (int j = 0; requires != null && j < requires.length; j++)
				{
					if (requires[j][0] == (1)) //so xu
					{
						if (PlayerData.money < requires[j][1])
						{
							err = "Không đủ VNĐ";
							break;
						}
					}
					else if (requires[j][0] == (2))
					{
						if (ItemInventory.countItem(requires[j][1]) < requires[j][2])
						{
							err = "Không đủ tài nguyên";
							break;
						}
					}
					else if (requires[j][0] == (3))
					{
						if (PlayerData.facilityCount < requires[j][1])
						{
							err = "Cơ sở thiếu nhân viên";
							break;
						}
					}
					else if (requires[j][0] == 4)
					{
						if (!PlayerData.hasTechSupport)
						{
							err = "Thiếu hỗ trợ kỹ thuật";
							break;
						}
					}
				}
				if (err == null)
				{
					// Dialog code 7 identifies this upgrade confirmation to the dialog's handler.
					MessageBox.showConfirm("Bạn có chắc chắn muốn nâng cấp lại không？", (byte) 7);
				}
				else
				{
					MessageBox.showLoading(err);
				}
			}
			else
			{
				MessageBox.showLoading(" Không thể nâng cấp：vì đây là cấp độ cuối");
			}
		}
		else if (cmd == (2) || cmd == (5))
		{
			// Keys 2 and 5 step the selection, kept within 0 to the last inventory index.
			selectedIndex = AssetLoader.stepIndex(selectedIndex, 0, GameLoop.inventory.length - 1, cmd, false);
		}
		else if (cmd == KeyCodes.BACK)
		{
			close();
			UpgradeScreen.instance = null;
		}
		// Runs after every key, the back key and unhandled keys included, so each press also
		// resets the lock animations to frame 0.
		refreshInfo();
	}

	/**
	 * The requirements are read again here, in the same format as in onKey. Only money and
	 * item requirements (types 1 and 2) are consumed; staff and tech support are conditions, not
	 * costs.
	 */
	public final void performUpgrade()
	{
		Effects entry = GameLoop.inventory[selectedIndex];
		short index = GameData.indexOfShort(GameData.weaponId, entry.id);
		// Read before upgrade() changes the level, so the costs paid match the ones listed and
		// checked.
		short[][] requires = BoolParser.parseShorts(BoolParser.split(GameData.upgradeCosts[index], "|#|")[entry.level], "|", ",");
		for (int j = 0; requires != null && j < requires.length; j++)
		{
			if (requires[j][0] == (1))
			{
				// Amounts are taken as they are; whether enough is held is checked only in onKey.
				PlayerData.money -= requires[j][1];
			}
			else if (requires[j][0] == (2))
			{
				ItemInventory.removeItem(requires[j][1], requires[j][2]);
			}
		}
		// Upgrades the entry itself and not curEntry, then refreshInfo rebuilds the text and
		// preview for the new level.
		GameLoop.inventory[selectedIndex].upgrade();
		MessageBox.showNotice("Nâng cấp thành công", 500);
		refreshInfo();
	}

	private void refreshInfo()
	{
		Effects entry = GameLoop.inventory[selectedIndex];
		notePanel.setText("");
		// Empties the panel before the description and requirement lines are set again.
		notePanel.clear();
		notePanel.setText(entry.description);
		StringBuffer buffer = new StringBuffer();
		if (entry.level < 3)
		{
			// appendText splits on "|", so each "|" ends one displayed line.
			buffer.append((new StringBuffer()).append("Nâng cấp cần những tài nguyên sau đây：").append("|").toString());
			short index = GameData.indexOfShort(GameData.weaponId, entry.id);
			short[][] requires = BoolParser.parseShorts(BoolParser.split(GameData.upgradeCosts[index], "|#|")[entry.level], "|", ",");
			for (int i = 0; requires != null && i < requires.length; i++)
			{
				if (requires[i][0] == (1))
				{
					buffer.append((new StringBuffer()).append("VNĐ：").toString());
					// Each row wraps "required / held" in "<colour ... >", using 0xF23131 when
					// short and 0xb2a88c otherwise; a cost of 500 with 300 held gives
					// "VNĐ：<0xF23131500 / 300>|".
					if (PlayerData.money < requires[i][1])
					{
						buffer.append((new StringBuffer()).append("<").append(("0xF23131")).toString());
					}
					else
					{
						buffer.append((new StringBuffer()).append("<").append(("0xb2a88c")).toString());
					}
					buffer.append((new StringBuffer()).append(requires[i][1]).append((" / ")).
							append(PlayerData.money).append((">")).append("|").toString());
				}
				else if (requires[i][0] == (2))
				{
					short itemIndex = GameData.indexOfShort(GameData.itemIds, requires[i][1]);
					buffer.append((new StringBuffer()).append("Tài nguyên：").append(GameData.itemNames[itemIndex]).append(" ").toString());
					if (ItemInventory.countItem(requires[i][1]) < requires[i][2])
					{
						buffer.append((new StringBuffer()).append("<").append(("0xF23131")).toString());
					}
					else
					{
						buffer.append((new StringBuffer()).append("<").
								append(("0xb2a88c")).toString());
					}
					buffer.append((new StringBuffer()).append(requires[i][2]).append((" / ")).
							append(ItemInventory.countItem(requires[i][1])).append((">")).append("|").toString());
				}
				else if (requires[i][0] == (3))
				{
					buffer.append((new StringBuffer()).append("số lượng cơ sở：").toString());
					if (PlayerData.facilityCount < requires[i][1])
					{
						buffer.append((new StringBuffer()).append("<").append(("0xF23131")).toString());
					}
					else
					{
						buffer.append((new StringBuffer()).append("<").
								append(("0xb2a88c")).toString());
					}
					buffer.append((new StringBuffer()).append(requires[i][1]).append((" / ")).
							append(PlayerData.facilityCount).append((">")).append("|").toString());
				}
				else if (requires[i][0] == 4)
				{
					// A tech support requirement adds a line only while it is unmet.
					if (!PlayerData.hasTechSupport)
					{
						buffer.append((new StringBuffer()).append("<").append(("0xF23131")).toString());
						buffer.append("Thiếu hỗ trợ kỹ thuật").append(">").append("|").toString();
					}
				}
			}
		}
		else
		{
			buffer.append((new StringBuffer()).append("Đã nâng đến cấp cuối cùng。").toString());
		}
		notePanel.appendText(buffer.toString(), (("|")));
		// The background animation's action follows the entry's kind and the level animation's
		// follows its level.
		weaponBgAnim.setAction(GameLoop.inventory[selectedIndex].kind);
		weaponLevelAnim.setAction(GameLoop.inventory[selectedIndex].level);
		loadEntry();
		for (int i = 0; i < bullAnims.length; i++)
		{
			// Restarts every lock animation so it plays from its first frame for the new state.
			bullAnims[i].setFrame(0);
		}
	}

	private void loadEntry()
	{
		// Stays null at level 3, which paint then passes to getUnlockedBullets.
		curEntry = null;
		if (GameLoop.inventory[selectedIndex].level < 3)
		{
			// preview of the entry at the next level
			curEntry = Effects.create(GameLoop.inventory[selectedIndex].id);
			for (int i = 0; i < GameLoop.inventory[selectedIndex].level; i++)
			{
				curEntry.upgrade();
			}
			curEntry.upgrade();
		}
	}
}

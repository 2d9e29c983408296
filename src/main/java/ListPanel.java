/*
 * Lists the challenges with their star ratings, showing "?????" for any that are locked unless
 * debug mode is on. Confirming an unlocked entry closes the panel, stores its id in
 * `currentChallenge` and loads its map. The static methods keep the challenge state between maps:
 * `clearChallenge` clears the id, and `recordWin` adds a star and grants a reward when all
 * challenges are full.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListPanel extends BaseScreen {
	private ItemList challengeMenu;
	private Image starImage;
	private Image hiddenStarImage;

	public static byte currentChallenge;
	/**
	 * A selection clears this flag, so the next `clearChallenge` only re-arms it and keeps the id;
	 * the call after that clears it.
	 */
	private static boolean allowClear = true;

	// ListPanel constructor
	public ListPanel() {
		starImage = AssetLoader.loadImage(null, "/sys/starshow.png", 2, true);
		hiddenStarImage = AssetLoader.loadImage(null, "/sys/starhidden.png", 2, true);
		// Each row is tall enough for either the star image or a text line, plus 10 pixels.
		byte rowHeight = (byte) (Math.max(hiddenStarImage.getHeight(), GraphicsUtil.lineHeight) + 10);

		int i = getLeftMargin() + 5;
		int j = AppState.instance.width - (i << 1);
		byte top = getContentTop();
		int k = AppState.instance.height - top - getBottomBarHeight();
		challengeMenu = new ItemList((byte) 3, i, top, j, k, 5, rowHeight, 17);
		for (int l = 0; l < GameData.challengeIds.length; l++) {
			String s = "?????";
			if (UnlockCheck.check(GameData.challengeUnlockConditions[l]) || Constants.debugMode) {
				s = GameData.challengeNames[l];
			}
			challengeMenu.add(new ListRatingRow(this, s, GameLoop.challengeStars[l]));
		}
	}

	// ListPanel paint
	public final void paint(Graphics g) {
		drawBackground(g);
		drawFrame(g);
		drawTitle(g, "thách đấu");
		challengeMenu.draw(g);
		drawSoftKeys(g, (byte) 1);
	}

	// ListPanel onKey
	public final void onKey(int key) {
		if (key == 1 || key == 6) {
			challengeMenu.handleKey(key, true);
		} else if (key == 8 || key == KeyCodes.CONFIRM) {
			short i = challengeMenu.getSelectedIndex();
			if (UnlockCheck.check(GameData.challengeUnlockConditions[i]) || Constants.debugMode) {
				// The panel is closed and the id is stored before the map load begins.
				close();
				currentChallenge = GameData.challengeIds[i];
				allowClear = false;
				System.out.println(new StringBuffer().append("设置当前挑战编号：").append(currentChallenge).toString());
				AppState.instance.gameScene.map.load(GameData.challengeMapIds[i]);
			} else {
				MessageBox.showLoading("không được bật");
			}
		} else if (key == KeyCodes.BACK) {
			close();
		}
	}

	public static void clearChallenge() {
		if (allowClear) {
			currentChallenge = 0;
			System.out.println("清除当前挑战编号！");
		} else {
			allowClear = true;
		}
	}

	/**
	 * Stars are capped at 5. Because the increment happens only below 5, the all-complete check
	 * can pass just once, on the win that fills the last challenge, so item 30 is granted once.
	 */
	public static void recordWin(byte challengeId) {
		short i = GameData.indexOfByte(GameData.challengeIds, challengeId);
		if (i >= 0) {
			if (GameLoop.challengeStars[i] < 5) {
				GameLoop.challengeStars[i]++;
				int allDone = 1;
				for (int j = 0; j < GameLoop.challengeStars.length; j++) {
					if (GameLoop.challengeStars[j] < 5) {
						allDone = 0;
						break;
					}
				}
				if (allDone != 0) {
					ItemInventory.addItem(30, 1);
					MessageBox.showInfo("Tất cả các thử thách đã hoàn thành，Nhân được “1 Huy chương anh hùng”。");
				}
			}
		} else {
			System.out.println("不存在的挑战编号！");
		}
	}

	/**
	 * Static accessors give code outside the panel its private list and star images.
	 */
	static ItemList getLayout(ListPanel panel) {
		return panel.challengeMenu;
	}

	static Image getActiveIcon(ListPanel panel) {
		return panel.starImage;
	}

	static Image getInactiveIcon(ListPanel panel) {
		return panel.hiddenStarImage;
	}
}

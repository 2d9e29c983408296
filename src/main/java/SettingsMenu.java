/*
 * Draws a settings screen with up to two rows, music and sound effects, each shown only when
 * GameData reports support for it. Each value is green (65280) when on and red (16711680) when
 * off. Confirm on the selected row toggles its GameLoop flag, and music also calls
 * AppState.applyMusic. A tap on an unselected row selects it, and a tap on the already selected
 * row toggles it.
 */
import javax.microedition.lcdui.Graphics;

public final class SettingsMenu extends BaseScreen {

	private int margin = 12;

	private int topY;

	private int itemW = AppState.instance.width - (margin << 1);

	private int rowH;

	private int labelX;

	private int textY;

	private int valueX;

	private byte selected;

	public SettingsMenu() {
		topY = getContentTop();
		rowH = GraphicsUtil.lineHeight + 10;
		labelX = margin + 10;
		textY = topY + rowH / 2;
		valueX = AppState.instance.width / 2;
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		drawTitleBar(g);
		drawTitle(g, "Cài đặt trò chơi");
		for (int i = 0; i <= 1; i++) {
			if ((i == 0 && GameData.musicSupported) || (i == 1 && GameData.soundSupported)) {
				String label = "";
				String value = "";
				int valueColor = 0;
				// Rows sit rowH + 5 apart; the hit boxes in onPointerPressed use the same spacing,
				// so both must change together.
				int offset = (rowH + 5) * i;
				if (i == 0) {
					label = "Âm nhạc";
					value = GameLoop.musicOn ? "mở" : "tắt";
					valueColor = GameLoop.musicOn ? 65280 : 16711680;
				}
				else if (i == 1) {
					label = "Hiệu ứng âm thanh";
					value = GameLoop.soundOn ? "mở" : "tắt";
					valueColor = GameLoop.soundOn ? 65280 : 16711680;
				}
				drawRow(g, margin, topY + offset, itemW, rowH, i == selected);
				if (i == selected) {
					g.setColor(16777215);
				} else {
					g.setColor(6456990);
				}
				// textY is the first row's vertical center, so subtracting half a line height
				// centers the text in its row.
				g.drawString(label, labelX, textY - GraphicsUtil.lineHeight / 2 + offset, Graphics.TOP | Graphics.LEFT);
				g.setColor(valueColor);
				g.drawString(value, valueX, textY - GraphicsUtil.lineHeight / 2 + offset, Graphics.TOP | Graphics.LEFT);
			}
		}
		drawSoftKeys(g, (byte) 2);
	}

	public final void handleKey(int keyCode) {
		// Key code 8 acts as confirm; no key here moves the selection between rows, only touch
		// does.
		if (keyCode == KeyCodes.CONFIRM || keyCode == 8) {
			if (selected == 0) {
				GameLoop.musicOn = !GameLoop.musicOn;
				AppState.applyMusic();
			} else {
				if (selected == 1) {
					GameLoop.soundOn = !GameLoop.soundOn;
				}
			}
		} else {
			if (keyCode == KeyCodes.BACK) {
				close();
			}
		}
	}

	public final void onPointerPressed(int x, int y) {
		if (GraphicsUtil.intersects(x, y, 1, 1,
				margin, topY, itemW, rowH)) {
			if (selected != 0) {
				selected = 0;
			} else {
				handleKey(KeyCodes.CONFIRM);
			}
		} else {
			if (GraphicsUtil.intersects(x, y, 1, 1,
					margin, topY + rowH + 5, itemW, rowH)) {
				if (selected != 1) {
					selected = 1;
				} else {
					handleKey(KeyCodes.CONFIRM);
				}
			}
		}
	}

}

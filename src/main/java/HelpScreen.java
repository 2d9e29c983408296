/*
 * Shows game tips read from the `help:`…`helpEnd` section of `/data/help.txt`, where each
 * tab-separated row is a title and its text. In state 0 the titles are listed, and confirm shows
 * the chosen topic's text in state 1. Back returns to the list from state 1 and closes the screen
 * from state 0. Pointer input works only on the list.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen {
	private String[] titles;
	private String[] contents;
	private ItemList helpMenu;
	private MessageText helpView;
	private byte state;

	// HelpScreen constructor
	public HelpScreen() {
		String text = BoolParser.loadText("/data/help.txt");
		String[][] rows = BoolParser.parseSection(text, "help:", "helpEnd", null, "\t");
		for (int row = 0; row < rows.length; row++) {
			// `titles` and `contents` grow in step, so the list's selected index picks the
			// matching text.
			titles = Utils.append(titles, rows[row][0]);
			contents = Utils.append(contents, rows[row][1]);
		}
		int listX = getLeftMargin() + 5;
		int listWidth = AppState.instance.width - (listX << 1);
		byte top = getContentTop();
		int listHeight = AppState.instance.height - getContentTop() - getBottomBarHeight();
		helpMenu = new ItemList((byte) 1, listX, top, listWidth, listHeight, 5, GraphicsUtil.lineHeight + 10, 17);
		helpMenu.setItems(titles);
		helpView = new MessageText((byte) 1, listX, top, listWidth, listHeight, 0);
	}

	// HelpScreen paint
	public final void paint(Graphics g) {
		drawBackground(g);
		drawFrame(g);
		if (state == 0) {
			drawTitle(g, "Mẹo trò chơi");
			helpMenu.draw(g);
		} else if (state == 1) {
			drawTitle(g, titles[helpMenu.getSelectedIndex()]);
			helpView.render(g);
			// The view is advanced once per paint, right after it is drawn.
			helpView.update();
		}
		drawSoftKeys(g, (byte) 2);
	}

	// HelpScreen onKey
	public final void onKey(int key) {
		if (state == 0) {
			if (key == KeyCodes.CONFIRM || key == 8) {
				// The text is split at "|" before it is shown.
				helpView.setText(contents[helpMenu.getSelectedIndex()], "|", 20, 16777215);
				state = 1;
				return;
			}
			if (key == 1 || key == 6) {
				helpMenu.handleKey(key, true);
				return;
			}
			if (key == KeyCodes.BACK) {
				close();
				return;
			}
		} else if (state == 1 && key == KeyCodes.BACK) {
			state = 0;
			// Resetting the view lets the next topic start from a fresh state.
			helpView.reset();
			return;
		}
	}

	// HelpScreen onPointerPressed
	public final void onPointerPressed(int x, int y) {
		if (state == 0) {
			// A pointerPressed result of 2 is treated like CONFIRM. The drag start is recorded on
			// every press so a later drag scrolls from the touch point.
			if (helpMenu.pointerPressed(x, y) == 2) {
				onKey(KeyCodes.CONFIRM);
			}
			helpMenu.setDragStart(y);
		}
	}

	// HelpScreen onPointerDragged
	public final void onPointerDragged(int x, int y) {
		if (state == 0) {
			helpMenu.dragTo(y);
		}
	}
}

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen {
	private String[] titles;
	private String[] contents;
	private ItemList helpMenu;
	private MessageText helpView;
	private byte state;

	// HelpScreen constructor
	public HelpScreen() {
		String s = BoolParser.loadText("/data/help.txt");
		// Each row between "help:" and "helpEnd" is tab-separated as title then content. Both are
		// appended in order, so an index in helpMenu matches both arrays.
		String[][] array = BoolParser.parseTable(s, "help:", "helpEnd", null, "\t");
		for (int b = 0; b < array.length; b++) {
			titles = BoolParser.appendString(titles, array[b][0]);
			contents = BoolParser.appendString(contents, array[b][1]);
		}
		int i = getLeftMargin() + 5;
		int j = AppState.instance.width - (i << 1);
		byte top = getContentTop();
		int k = AppState.instance.height - getContentTop() - getBottomBarHeight();
		helpMenu = new ItemList((byte) 1, i, top, j, k, 5, BoolParser.fontHeight + 10, 17);
		helpMenu.setItems(titles);
		helpView = new MessageText((byte) 1, i, top, j, k, 0);
	}

	// HelpScreen paint
	public final void paint(Graphics g) {
		drawBackground(g);
		drawFrame(g);
		if (state == 0) {
			drawTitle(g, "Mẹo trò chơi");
			helpMenu.draw(g);
		} else if (state == 1) {
			// Reading the title by helpMenu's index relies on the list keeping its selection while
			// the text is shown.
			drawTitle(g, titles[helpMenu.getSelectedIndex()]);
			helpView.draw(g);
			// The view advances once per paint, after drawing.
			helpView.update();
		}
		drawSoftKeys(g, (byte) 2);
	}

	// HelpScreen onKey
	public final void onKey(int key) {
		if (state == 0) {
			if (key == KeyCodes.SELECT || key == 8) {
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
			helpView.reset();
			return;
		}
	}

	// HelpScreen onPointerPressed
	public final void onPointerPressed(int x, int y) {
		if (state == 0) {
			byte b;
			// A handlePointer result of 2 is treated like SELECT. The drag start is recorded on
			// every press so a later drag scrolls from the touch point.
			if ((b = helpMenu.handlePointer(x, y)) == 2) {
				onKey(KeyCodes.SELECT);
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

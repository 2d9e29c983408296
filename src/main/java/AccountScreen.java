import javax.microedition.lcdui.Graphics;

/**
 * The ranking from the title menu: the rank-list reply, one row per line "position<TAB>name<TAB>
 * score" (the player's own row last when it is below the list). The player's own name is
 * highlighted; up and down scroll a long list, back closes the screen.
 */
public final class AccountScreen extends BaseScreen {
    private String[][] rows = new String[0][];
    private int first;

    /** rankId is the ranking the reply was asked for (LoginInfo.getRankId()); the reply holds it all. */
    public AccountScreen(int rankId, String reply) {
        // Rows with fewer than three cells are skipped, so blank lines and a trailing newline add
        // nothing. paint reads cells 0, 1 and 2 of every row it keeps.
        String[] lines = BoolParser.split(reply, "\n");
        for (int i = 0; lines != null && i < lines.length; i++) {
            String[] cells = BoolParser.split(lines[i], "\t");
            if (cells != null && cells.length >= 3) {
                // The array grows by one row per kept line, so rows.length is always the count of
                // kept rows.
                String[][] grown = new String[rows.length + 1][];
                System.arraycopy(rows, 0, grown, 0, rows.length);
                grown[rows.length] = cells;
                rows = grown;
            }
        }
    }

    private int rowHeight() {
        return GraphicsUtil.lineHeight + 6;
    }

    private int visibleRows() {
        // Rows that fit under the title, less 8 pixels of padding. For example, height 320, top
        // 30, bottom bar 30 and lineHeight 16 give 252 / 22 = 11 rows.
        return (AppState.instance.height - getContentTop() - getBottomBarHeight() - 8) / rowHeight();
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        drawTitle(g, "B\u1ea3ng x\u1ebfp h\u1ea1ng");
        g.setFont(GraphicsUtil.font);
        int left = getLeftMargin() + 8;
        int right = AppState.instance.width - getLeftMargin() - 8;
        int y = getContentTop() + 4;
        if (rows.length == 0) {
            g.setColor(0xFFFFFF);
            g.drawString("Ch\u01b0a c\u00f3 \u0111i\u1ec3m n\u00e0o", AppState.instance.width / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        String[] account = ScoreManager.getAccountFields();
        // Only rows first .. first + visibleRows() - 1 are drawn.
        for (int i = first; i < rows.length && i < first + visibleRows(); i++) {
            // A row is the player's own when its name cell equals account field 2 or field 0. This
            // is checked only while logged in.
            boolean mine = ScoreManager.isLoggedIn() && (rows[i][1].equals(account[2]) || rows[i][1].equals(account[0]));
            drawRow(g, left - 4, y, right - left + 8, rowHeight() - 2, mine);
            g.setColor(mine ? 0xFFF0C0 : 0xFFFFFF);
            g.drawString(rows[i][0], left, y + 2, Graphics.TOP | Graphics.LEFT);
            // The name starts one "0000" width in, which leaves room for a four-digit position.
            g.drawString(rows[i][1], left + GraphicsUtil.font.stringWidth("0000"), y + 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(rows[i][2], right, y + 2, Graphics.TOP | Graphics.RIGHT);
            y += rowHeight();
        }
        drawSoftKeys(g, (byte) 3);
    }

    public final void onKey(int key) {
        if (key == KeyCodes.BACK) {
            close();
        } else if (key == 1 && first > 0) {
            first--;
        } else if (key == 6 && first + visibleRows() < rows.length) {
            first++;
        }
    }
}

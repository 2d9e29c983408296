import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A page of stacked components drawn on a canvas it does not own (LoginScreen's own canvas, or the
 * game canvas through PurchaseFlow): focus and selection, scrolling, the two soft keys (left
 * chooses, right is the back button), an optional banner, and an overlay that either shows a
 * message until a key or tap or shows a waiting text until the page is rebuilt.
 */
public final class AppHost {
    private static final int PADDING = 10;
    private static final int GAP = 6;
    private static final int BACKGROUND = 15787730;
    private static final int BAR = 4077616;

    private MIDlet midlet;
    private int width, height;
    private Vector items = new Vector();
    private CommandListener listener;
    private Button backButton = new Button("");
    private int selected = -1;
    private int contentHeight;
    private int scroll;
    private int dragY = -1;
    private boolean enabled = true;
    private boolean showBanner;
    private String leftLabel = "x\u00e1c nh\u1eadn";
    private String rightLabel = "Quay l\u1ea1i";
    private String message;
    private String waitText;

    public AppHost(MIDlet midlet, int width, int height) {
        this.midlet = midlet;
        this.width = width;
        this.height = height;
    }

    public final MIDlet getMidlet() {
        return midlet;
    }

    public final int getWidth() {
        return width;
    }

    public final int getPadding() {
        return PADDING;
    }

    /** Top of the first row, in page coordinates (the banner and scrolling are applied in paint). */
    public final int getY() {
        return PADDING;
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    public final void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public final void setSoftKeyLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    /** The stand-in component the right soft key sends to the listener. */
    public final Component getBackCommand() {
        return backButton;
    }

    public final synchronized void add(Component component) {
        component.layout(this);
        items.addElement(component);
        // The page height follows the last component added, so components are expected to be added
        // top to bottom. For example, y 10 and height 30 give 10 + 30 + 6 - 10 = 36.
        contentHeight = component.y + component.height + GAP - getY();
        // The first focusable component added takes the focus.
        if (selected < 0 && component.focusable) {
            select(items.size() - 1);
        }
    }

    /** Empties the page; a waiting text ends with it (the reply has come), a message stays. */
    public final synchronized void clear() {
        items.removeAllElements();
        selected = -1;
        contentHeight = 0;
        scroll = 0;
        waitText = null;
    }

    public final synchronized int getSelectedIndex() {
        return selected;
    }

    public final synchronized void setSelectedIndex(int index) {
        // An index out of range, or one naming a component that cannot take focus, is ignored.
        if (index >= 0 && index < items.size() && ((Component) items.elementAt(index)).focusable) {
            select(index);
        }
    }

    public final synchronized void showMessage(String text) {
        // A message and a waiting text never show together; setting one drops the other.
        waitText = null;
        message = text;
    }

    public final synchronized void showWaiting(String text) {
        message = null;
        waitText = text;
    }

    private void select(int index) {
        if (selected >= 0 && selected < items.size()) {
            ((Component) items.elementAt(selected)).focused = false;
        }
        selected = index;
        Component c = (Component) items.elementAt(index);
        c.focused = true;
        // Scroll just enough to bring the whole row into view.
        if (c.y - PADDING < scroll) {
            scrollTo(c.y - PADDING);
        } else if (c.y + c.height + PADDING > scroll + viewHeight()) {
            scrollTo(c.y + c.height + PADDING - viewHeight());
        }
    }

    private int barHeight() {
        return GraphicsUtil.lineHeight + 8;
    }

    private int viewTop() {
        return showBanner ? barHeight() : 0;
    }

    private int viewHeight() {
        return height - viewTop() - barHeight();
    }

    private void scrollTo(int value) {
        // The page's full height is top padding, content and bottom padding. When the page fits
        // the view, max is negative and the scroll stays at 0.
        int max = getY() + contentHeight + PADDING - viewHeight();
        scroll = value > max ? max : value;
        if (scroll < 0) {
            scroll = 0;
        }
    }

    /** Moves the focus to the next focusable row in the direction; with none left, scrolls a line. */
    private void moveFocus(int step) {
        // Rows that cannot take focus are passed over.
        for (int i = selected + step; i >= 0 && i < items.size(); i += step) {
            if (((Component) items.elementAt(i)).focusable) {
                select(i);
                return;
            }
        }
        // With no focusable row left in that direction, the page scrolls one line. This lets text
        // below the last focusable row come into view.
        scrollTo(scroll + step * GraphicsUtil.lineHeight);
    }

    private void fire(Component component) {
        if (listener != null) {
            listener.onCommand(component);
        }
    }

    /** Takes game key codes: 1 up, 6 down, 8 and the left soft key choose, the right soft key is back. */
    public final synchronized void keyPressed(int key) {
        // While waiting, every key is ignored. Only clear(), when the page is rebuilt, ends the
        // wait.
        if (!enabled || waitText != null) {
            return;
        }
        // A key that dismisses a message does nothing else.
        if (message != null) {
            message = null;
        } else if (key == 1) {
            moveFocus(-1);
        } else if (key == 6) {
            moveFocus(1);
        } else if (key == 8 || (key == KeyCodes.leftSoftKey && !leftLabel.equals(""))) {
            if (selected >= 0) {
                fire((Component) items.elementAt(selected));
            }
        } else if (key == KeyCodes.rightSoftKey) {
            fire(backButton);
        }
    }

    /** A tap on a row chooses it; a tap on the bottom bar acts as the soft key on that side. */
    public final synchronized void pointerPressed(int x, int y) {
        if (!enabled || waitText != null) {
            return;
        }
        if (message != null) {
            message = null;
            return;
        }
        // A tap on the bottom bar acts as the soft key for its half of the screen.
        if (y >= height - barHeight()) {
            keyPressed(x < width / 2 ? KeyCodes.leftSoftKey : KeyCodes.rightSoftKey);
            return;
        }
        // The drag start is recorded even when the tap misses every row, so any press can start a
        // scroll.
        dragY = y;
        // Screen y becomes page y. x is used as it is, since the page never scrolls sideways.
        int pageY = y - viewTop() + scroll;
        for (int i = 0; i < items.size(); i++) {
            Component c = (Component) items.elementAt(i);
            if (c.focusable && x >= c.x && x < c.x + c.width && pageY >= c.y && pageY < c.y + c.height) {
                select(i);
                fire(c);
                return;
            }
        }
    }

    /** Dragging scrolls the page by the vertical distance moved. */
    public final synchronized void pointerDragged(int y) {
        if (dragY >= 0) {
            // Moving the pointer up (y falling) scrolls the page down.
            scrollTo(scroll + dragY - y);
            dragY = y;
        }
    }

    public final synchronized void pointerReleased(int y) {
        dragY = -1;
    }

    public final synchronized void paint(Graphics g) {
        g.setFont(GraphicsUtil.font);
        g.setClip(0, 0, width, height);
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, width, height);
        int top = viewTop();
        int bar = barHeight();
        g.setClip(0, top, width, viewHeight());
        g.translate(0, top - scroll);
        for (int i = 0; i < items.size(); i++) {
            ((Component) items.elementAt(i)).paint(g);
        }
        g.translate(0, scroll - top);
        int total = getY() + contentHeight + PADDING;
        if (total > viewHeight()) {
            // Scroll bar: a thumb sized to the visible share of the page.
            g.setColor(11119017);
            // Example: a total of 400, a view of 200 and a scroll of 100 put the thumb 50 pixels
            // down, 100 pixels tall.
            g.fillRect(width - 4, top + scroll * viewHeight() / total, 3, viewHeight() * viewHeight() / total);
        }
        g.setClip(0, 0, width, height);
        g.setColor(BAR);
        if (showBanner) {
            g.fillRect(0, 0, width, bar);
        }
        g.fillRect(0, height - bar, width, bar);
        g.setColor(16777215);
        if (showBanner) {
            String name = midlet.getAppProperty("MIDlet-Name");
            g.drawString(name == null ? "" : name, width / 2, 4, Graphics.TOP | Graphics.HCENTER);
        }
        g.drawString(leftLabel, PADDING, height - bar + 4, Graphics.TOP | Graphics.LEFT);
        g.drawString(rightLabel, width - PADDING, height - bar + 4, Graphics.TOP | Graphics.RIGHT);
        if (message != null || waitText != null) {
            // The waiting text gains 0 to 3 dots, one more every 500 ms, then starts again.
            paintOverlay(g, message != null ? message : waitText + "...".substring(0, (int) (System.currentTimeMillis() / 500 % 4)));
        }
    }

    private void paintOverlay(Graphics g, String text) {
        int boxWidth = width * 3 / 4;
        // The text wraps inside a box three quarters of the width, with padding on both sides.
        String[] lines = TextUtil.wrapText(text, boxWidth - (PADDING << 1));
        int boxHeight = lines.length * GraphicsUtil.lineHeight + (PADDING << 1);
        int bx = (width - boxWidth) / 2;
        int by = (height - boxHeight) / 2;
        g.setColor(BAR);
        g.fillRect(bx - 2, by - 2, boxWidth + 4, boxHeight + 4);
        g.setColor(16777215);
        g.fillRect(bx, by, boxWidth, boxHeight);
        g.setColor(BAR);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], width / 2, by + PADDING + i * GraphicsUtil.lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }
}

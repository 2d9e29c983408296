import javax.microedition.lcdui.Graphics;

/**
 * One row of an AppHost page. layout places it below what the page already holds; paint draws it
 * in page coordinates (AppHost translates for scrolling). Only focusable rows take the focus and
 * reach the CommandListener.
 */
public abstract class Component {
    /**
     * Page coordinates set by layout; all zero until the first layout.
     */
    int x, y, width, height;
    boolean focused;
    final boolean focusable;
    /**
     * The page of the last layout.
     */
    AppHost host;

    Component(boolean focusable) {
        this.focusable = focusable;
    }

    public abstract void paint(Graphics g);

    public abstract void layout(AppHost appHost);
}

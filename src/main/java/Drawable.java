import javax.microedition.lcdui.Graphics;

/**
 * An entry that can be drawn at a position and reports a label.
 */
public interface Drawable {
    String getLabel();
    short getHeight();
    void draw(Graphics graphics, int x, int y, boolean selected);
}

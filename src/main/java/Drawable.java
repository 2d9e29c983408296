import javax.microedition.lcdui.Graphics;

/**
 * An entry that can be drawn at a position and reports a label and an id.
 */
public interface Drawable {
    String getLabel();
    short getId();
    void draw(Graphics graphics, int x, int y, boolean selected);
}

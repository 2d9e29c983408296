import javax.microedition.lcdui.Graphics;

/**
 * Something that draws itself; a PopupPanel draws its layers through these.
 */
public interface Renderable {
    /**
     * PopupPanel calls its layers in order, frame first and then text.
     */
    void render(Graphics graphics);
}

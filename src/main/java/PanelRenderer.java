/*
 * Draws a popup's panel through PopupPanel.getPanel, so the panel can be used as a Renderable.
 */
import javax.microedition.lcdui.Graphics;

final class PanelRenderer implements Renderable {
    private final PopupPanel popup;

    PanelRenderer(PopupPanel popup) {
        this.popup = popup;
    }

    public final void render(Graphics graphics) {
        PopupPanel.getPanel(popup).render(graphics);
    }
}

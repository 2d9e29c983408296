/*
 * Draws a popup's overlay through PopupPanel.getOverlay, so the overlay can be used as a
 * Renderable.
 */
import javax.microedition.lcdui.Graphics;

final class OverlayRenderer implements Renderable {
    private final PopupPanel popup;

    OverlayRenderer(PopupPanel popup) {
        this.popup = popup;
    }

    public final void render(Graphics graphics) {
        PopupPanel.getOverlay(popup).render(graphics);
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * Draws the overlay owned by the given popup.
 */
final class OverlayRenderer implements Renderable {
    private final PopupPanel scene;

    OverlayRenderer(PopupPanel scene) {
        this.scene = scene;
    }

    public final void render(Graphics graphics) {
        PopupPanel.getOverlay(scene).render(graphics);
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * Draws the panel owned by the given popup.
 */
final class PanelRenderer implements Renderable {
    private final PopupPanel scene;

    PanelRenderer(PopupPanel scene) {
        this.scene = scene;
    }

    public final void render(Graphics graphics) {
        PopupPanel.getPanel(scene).render(graphics);
    }
}

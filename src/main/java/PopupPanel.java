import javax.microedition.lcdui.Graphics;

/**
 * A message panel over the game (GameScene.activePopup, drawn by AssetLoader.drawOverlay). It
 * draws in two layers: the opening frame (PanelRenderer), then, once open, the text on it
 * (OverlayRenderer).
 */
public final class PopupPanel {
    private final DialogFrame panel;
    private final MessageText overlay;
    private final Renderable[] layers;

    public PopupPanel(String text) {
        int w = AppState.instance.width * 2 / 3;
        // Four lines plus twice the text pad of 10, so four lines show before the text scrolls.
        int h = GraphicsUtil.lineHeight * 4 + 20;
        int x = (AppState.instance.width - w) / 2;
        int y = (AppState.instance.height - h) / 2;
        this.panel = new DialogFrame(3, x, y, w, h, 3);
        // Mode 1 scrolls. Pad 10 keeps the text off the frame's border.
        this.overlay = new MessageText((byte) 1, x, y, w, h, 10);
        this.overlay.setText(text, "|", Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x101010);
        this.layers = new Renderable[] { new PanelRenderer(this), new OverlayRenderer(this) };
    }

    public final void render(Graphics g) {
        this.layers[0].render(g);
        // The text is neither drawn nor scrolled until the frame has opened, so scrolling starts
        // from the top.
        if (this.panel.isOpen()) {
            this.layers[1].render(g);
            this.overlay.update();
        }
    }

    static DialogFrame getPanel(PopupPanel popup) {
        return popup.panel;
    }

    static MessageText getOverlay(PopupPanel popup) {
        return popup.overlay;
    }
}

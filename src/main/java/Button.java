/*
 * A focusable button whose label is centred, drawn with a highlighted border when focused, and
 * laid out as a full-width row under the host's current content.
 */
import javax.microedition.lcdui.Graphics;

public final class Button extends Component {
	private String text;

	public Button(String label) {
		super(true);
		if (label == null) {
			label = "";
		}
		text = label;
	}

	public final void paint(Graphics g) {
		g.setColor(11119017);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		if (focused) {
			g.setColor(0);
			// Filling the whole rectangle and then the inset one leaves a one-pixel border.
			g.fillRect(x, y, width, height);
			g.setColor(16760131);
			g.fillRect(x + 1, y + 1, width - 2, height - 2);
		}
		g.setColor(4077616);
		g.drawString(text, x + width / 2, y, 17);
	}

	public final void layout(AppHost appHost) {
		host = appHost;
		x = appHost.getPadding();
		y = (short) (appHost.getY() + appHost.getContentHeight());
		// The padding is taken off both sides, since shifting left by 1 doubles it.
		width = (short) (appHost.getWidth() - (appHost.getPadding() << 1));
		height = GraphicsUtil.lineHeight;
	}
}

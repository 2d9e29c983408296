/*
 * Draws one list row: the owning panel's row background, the label centred vertically, and a row
 * of five rating icons aligned to the panel's right edge.
 */
import javax.microedition.lcdui.Graphics;

final class ListRatingRow implements Drawable
{

	private byte level;
	private String label;
	private final ListPanel owner;

	public ListRatingRow(ListPanel owner, String label, int level)
	{
		this.owner = owner;
		this.label = label;
		// The level is stored as a byte; only its comparisons with 5 and with each icon index
		// matter when drawing.
		this.level = (byte) level;
	}

	/**
	 * The fixed values 0 and null mean this row reports no id and no label.
	 */
	public final short getId()
	{
		return 0;
	}

	public final String getLabel()
	{
		return null;
	}

	public final void draw(Graphics g, int x, int y, boolean isSelected)
	{
		ListPanel.drawRow(g, x, y, ListPanel.getLayout(owner).rowWidth, ListPanel.getLayout(owner).rowHeight,
				isSelected);
		int color = 0xE60000;
		// Levels 0 to 4 give a red label, and 5 or more a green one.
		if (level >= 5)
		{
			color = 0x0EA50E;
		}
		AssetLoader.drawOutlinedString(g, label, x + 10, y
				+ (ListPanel.getLayout(owner).rowHeight - GraphicsUtil.lineHeight) / 2,
				color, 0x101920, 20);
		// five rating icons, filled up to the current level
		for (int i = 0; i < 5; i++)
		{
			// Icon i sits (4 - i) icon widths left of the right edge minus 10, using the inactive
			// icon's height as the step; level 3 draws icons 0, 1 and 2 active.
			g.drawImage(BaseScreen.pickImage(ListPanel.getActiveIcon(owner),
					ListPanel.getInactiveIcon(owner), level > i),
					ListPanel.getLayout(owner).x
							+ ListPanel.getLayout(owner).width - 10
							- ListPanel.getInactiveIcon(owner).getHeight() * (4 - i), y + ListPanel.getLayout(owner).rowHeight
							/ 2, 10);
		}
	}
}

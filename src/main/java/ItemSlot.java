import javax.microedition.lcdui.Graphics;

/**
 * One row in ItemPanel: an icon frame, a centred label, a lock for unavailable items, and an
 * optional badge.
 */
final class ItemSlot
  implements Drawable
{
  private String label;
  private short itemId;
  private byte state;
  private byte frame;
  private final ItemPanel panel;
  
  public ItemSlot(ItemPanel panel, byte state, String label, byte frame, byte itemId)
  {
    this.panel = panel;
    this.state = state;
    this.label = label;
    this.frame = frame;
    // itemId comes from a byte. It indexes the difficulty tables (cleared, available, locked).
    this.itemId = itemId;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  /**
   * Returns state.
   */
  public final short getId()
  {
    return this.state;
  }
  
  public final void draw(Graphics g, int x, int y, boolean selected)
  {
    int background = 2174003;
    int textColor = 7829367;
    int outline = 3092783;
    int shadow = 7829367;
    int margin = 0;
    // The selected row uses other colours, and margin = 2 widens the background by 2 pixels on each
    // side.
    if (selected)
    {
      background = 12022784;
      textColor = 16777214;
      outline = 3284992;
      shadow = 3284992;
      margin = 2;
    }
    g.setColor(background);
    g.fillRect(x - margin, y - 1, ItemPanel.getSkin(this.panel).width + (margin << 1), ItemPanel.getSkin(this.panel).height + 2);
    // The icon sheet is four frames wide, and the frame field picks one.
    GraphicsUtil.drawFrame(g, BaseScreen.pickImage(ItemPanel.getIcon(this.panel), ItemPanel.getBackground(this.panel), GameLoop.stageCleared[this.itemId]), ItemPanel.getIcon(this.panel).getWidth() / 4, ItemPanel.getIcon(this.panel).getHeight(), this.frame, x + 10, y + ItemPanel.getSkin(this.panel).height / 2, 6);
    g.setColor(16777215);
    AssetLoader.drawText(g, this.label, x + ItemPanel.getSkin(this.panel).width / 2, y + (ItemPanel.getSkin(this.panel).height - GraphicsUtil.lineHeight) / 2, textColor, outline, shadow, 17);
    if (!GameLoop.enemyAvailable[this.itemId]) {
      // The lock sheet has two frames. Frame 1 is used when the item's stageLocked entry is set.
      GraphicsUtil.drawFrame(g, ItemPanel.getLockIcon(this.panel), ItemPanel.getLockIcon(this.panel).getWidth() / 2, ItemPanel.getLockIcon(this.panel).getHeight(), GameLoop.stageLocked[this.itemId] ? 1 : 0, x + ItemPanel.getSkin(this.panel).width - 22, y + ItemPanel.getSkin(this.panel).height / 2, 10);
    }
    // The badge shows only for state 4, with editionOk on, while GameLoop is active and the item
    // is not locked.
    if ((GameData.editionOk) && (this.state == 4) && (GameLoop.isActive()) && (!GameLoop.stageLocked[this.itemId])) {
      g.drawImage(ItemPanel.getNewBadge(this.panel), x + ItemPanel.getSkin(this.panel).width - 22, y + ItemPanel.getSkin(this.panel).height / 2, 6);
    }
  }
}

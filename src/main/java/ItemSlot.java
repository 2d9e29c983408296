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
  
  public ItemSlot(ItemPanel paramItemPanel, byte paramByte1, String paramString, byte paramByte2, byte paramByte3)
  {
    this.panel = paramItemPanel;
    this.state = paramByte1;
    this.label = paramString;
    this.frame = paramByte2;
    // itemId comes from a byte. It indexes the difficulty tables (cleared, available, locked).
    this.itemId = paramByte3;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  /**
   * Returns state.
   */
  public final short getHeight()
  {
    return this.state;
  }
  
  public final void draw(Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    int i = 2174003;
    int j = 7829367;
    int k = 3092783;
    int m = 7829367;
    int n = 0;
    // The selected row uses other colours, and n = 2 widens the background by 2 pixels on each
    // side.
    if (paramBoolean)
    {
      i = 12022784;
      j = 16777214;
      k = 3284992;
      m = 3284992;
      n = 2;
    }
    paramGraphics.setColor(i);
    paramGraphics.fillRect(paramInt1 - n, paramInt2 - 1, ItemPanel.getSkin(this.panel).width + (n << 1), ItemPanel.getSkin(this.panel).height + 2);
    // The icon sheet is four frames wide, and the frame field picks one.
    BoolParser.drawFrame(paramGraphics, BaseScreen.composeIcon(ItemPanel.getIcon(this.panel), ItemPanel.getBackground(this.panel), GameLoop.stageCleared[this.itemId]), ItemPanel.getIcon(this.panel).getWidth() / 4, ItemPanel.getIcon(this.panel).getHeight(), this.frame, paramInt1 + 10, paramInt2 + ItemPanel.getSkin(this.panel).height / 2, 6);
    paramGraphics.setColor(16777215);
    AssetLoader.drawText(paramGraphics, this.label, paramInt1 + ItemPanel.getSkin(this.panel).width / 2, paramInt2 + (ItemPanel.getSkin(this.panel).height - BoolParser.lineHeight) / 2, j, k, m, 17);
    if (!GameLoop.enemyAvailable[this.itemId]) {
      // The lock sheet has two frames. Frame 1 is used when the item's stageLocked entry is set.
      BoolParser.drawFrame(paramGraphics, ItemPanel.getLockIcon(this.panel), ItemPanel.getLockIcon(this.panel).getWidth() / 2, ItemPanel.getLockIcon(this.panel).getHeight(), GameLoop.stageLocked[this.itemId] ? 1 : 0, paramInt1 + ItemPanel.getSkin(this.panel).width - 22, paramInt2 + ItemPanel.getSkin(this.panel).height / 2, 10);
    }
    // The badge shows only for state 4, with editionOk on, while GameLoop is active and the item
    // is not locked.
    if ((GameData.editionOk) && (this.state == 4) && (GameLoop.isActive()) && (!GameLoop.stageLocked[this.itemId])) {
      paramGraphics.drawImage(ItemPanel.getSelectIcon(this.panel), paramInt1 + ItemPanel.getSkin(this.panel).width - 22, paramInt2 + ItemPanel.getSkin(this.panel).height / 2, 6);
    }
  }
}

import javax.microedition.lcdui.Graphics;

/**
 * Draws the direction pad at posX, posY and overlays a highlight for the current direction key.
 */
final class StatusIcon
  extends Actor
{
  private final GameScene game;
  
  StatusIcon(GameScene paramGameScreen, int paramInt1, int paramInt2, int paramInt3)
  {
    super(paramInt1, paramInt2, paramInt3);
    this.game = paramGameScreen;
  }
  
  public final void draw(Graphics paramGraphics)
  {
    paramGraphics.drawImage(GameScene.getDirIcon(this.game), this.posX, this.posY, 3);
    // With no direction, only the base pad is drawn.
    if (GameScene.getTouchController(this.game).getDirection() != null) {
      if (GameScene.getTouchController(this.game).getDirection().equals(GameScene.getTouchPad(this.game).getCenterKey()))
      {
        // Centre and left reuse the A and B images through drawImageAt. Down and right draw them
        // directly with anchors 33 (bottom-centre) and 10 (right, vertical centre).
        AssetLoader.drawImageAt(paramGraphics, GameScene.getDirIconA(this.game), 3, this.posX, this.posY, 17);
      }
      else if (GameScene.getTouchController(this.game).getDirection().equals(GameScene.getTouchPad(this.game).getDownKey()))
      {
        paramGraphics.drawImage(GameScene.getDirIconA(this.game), this.posX, this.posY, 33);
      }
      else if (GameScene.getTouchController(this.game).getDirection().equals(GameScene.getTouchPad(this.game).getRightKey()))
      {
        paramGraphics.drawImage(GameScene.getDirIconB(this.game), this.posX, this.posY, 10);
      }
      else if (GameScene.getTouchController(this.game).getDirection().equals(GameScene.getTouchPad(this.game).getLeftKey()))
      {
        AssetLoader.drawImageAt(paramGraphics, GameScene.getDirIconB(this.game), 2, this.posX, this.posY, 6);
      }
    }
  }
}

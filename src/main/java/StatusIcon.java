/*
 * Draws the direction pad image centred on the actor's position and adds a highlight on the side
 * whose direction link is the touch layer's pressed object.
 */
import javax.microedition.lcdui.Graphics;

final class StatusIcon
  extends Actor
{
  private final GameScene game;
  
  StatusIcon(GameScene game, int x, int y, int radius)
  {
    super(x, y, radius);
    this.game = game;
  }
  
  public final void draw(Graphics g)
  {
    g.drawImage(GameScene.getPadImage(this.game), this.posX, this.posY, 3);
    if (GameScene.getTouchLayer(this.game).getPressed() != null) {
      // The anchors place the highlight on the pressed side: top-centre (17) falls below the
      // centre for south, bottom-centre (33) above it for north, right (10) to the left for west,
      // and left (6) to the right for east.
      if (GameScene.getTouchLayer(this.game).getPressed().equals(GameScene.getDirectionPad(this.game).getSouthLink()))
      {
        AssetLoader.drawImageAt(g, GameScene.getPadImageA(this.game), 3, this.posX, this.posY, 17);
      }
      else if (GameScene.getTouchLayer(this.game).getPressed().equals(GameScene.getDirectionPad(this.game).getNorthLink()))
      {
        g.drawImage(GameScene.getPadImageA(this.game), this.posX, this.posY, 33);
      }
      else if (GameScene.getTouchLayer(this.game).getPressed().equals(GameScene.getDirectionPad(this.game).getWestLink()))
      {
        g.drawImage(GameScene.getPadImageB(this.game), this.posX, this.posY, 10);
      }
      else if (GameScene.getTouchLayer(this.game).getPressed().equals(GameScene.getDirectionPad(this.game).getEastLink()))
      {
        AssetLoader.drawImageAt(g, GameScene.getPadImageB(this.game), 2, this.posX, this.posY, 6);
      }
    }
  }
}

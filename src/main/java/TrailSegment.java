/*
 * One point of a rope drawn as a chain, where each segment links to a neighbour. move shifts the
 * point vertically by the rope's wind each call, and paint draws a thick line to the neighbour.
 */
import javax.microedition.lcdui.Graphics;

final class TrailSegment
{
  private TrailSegment neighbor;
  private short x;
  private short y;
  private final RopeCrossing owner;
  
  public TrailSegment(RopeCrossing rope, TrailSegment neighbor, int x, int y)
  {
    this.owner = rope;
    this.neighbor = neighbor;
    this.x = ((short)x);
    this.y = ((short)y);
  }
  
  public final void move()
  {
    this.y = ((short)(this.y + RopeCrossing.getWind(this.owner)));
  }
  
  public final void paint(Graphics g)
  {
    if (this.neighbor != null)
    {
      g.setColor(1841950);
      // Five lines offset by -2 to 2 give a band about five pixels thick. The x offset is mirrored
      // when the neighbour lies to the left.
      for (int i = -2; i <= 2; i++) {
        if (this.x < this.neighbor.x) {
          g.drawLine(this.x + i, this.y + i, this.neighbor.x + i, this.neighbor.y + i);
        } else {
          g.drawLine(this.x - i, this.y + i, this.neighbor.x - i, this.neighbor.y + i);
        }
      }
    }
  }
  
  static short getY(TrailSegment segment)
  {
    return segment.y;
  }
}

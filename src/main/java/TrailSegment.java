import javax.microedition.lcdui.Graphics;

/**
 * Draws a segment toward neighbor as a thick line made from five parallel lines offset by -2..2.
 * It draws nothing when neighbor is null.
 */
final class TrailSegment
{
  private TrailSegment neighbor;
  private short x;
  private short y;
  private final RopeCrossing owner;
  
  public TrailSegment(RopeCrossing rope, TrailSegment paramTrailSegment, int paramInt1, int paramInt2)
  {
    this.owner = rope;
    this.neighbor = paramTrailSegment;
    this.x = ((short)paramInt1);
    this.y = ((short)paramInt2);
  }
  
  public final void move()
  {
    // Drifts vertically by the owner's wind on every move.
    this.y = ((short)(this.y + RopeCrossing.getWind(this.owner)));
  }
  
  public final void paint(Graphics paramGraphics)
  {
    if (this.neighbor != null)
    {
      paramGraphics.setColor(1841950);
      for (int i = -2; i <= 2; i++) {
        // The x offset is mirrored when this point is right of the neighbor, so the band keeps the
        // same slant.
        if (this.x < this.neighbor.x) {
          paramGraphics.drawLine(this.x + i, this.y + i, this.neighbor.x + i, this.neighbor.y + i);
        } else {
          paramGraphics.drawLine(this.x - i, this.y + i, this.neighbor.x - i, this.neighbor.y + i);
        }
      }
    }
  }
  
  static short getY(TrailSegment segment)
  {
    return segment.y;
  }
}

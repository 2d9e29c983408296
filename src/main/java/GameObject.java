/*
 * Base for touchable objects whose hit area is either a circle of the given radius around (x, y)
 * or a width by height rectangle centred on (x, y); subclasses supply draw.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameObject
{
  private byte shape;
  public short x;
  public short y;
  private short radius;
  private short width;
  private short height;
  public boolean selected;
  public boolean enabled;
  
  public GameObject() {}
  
  public GameObject(int x, int y, int radius)
  {
    this.shape = 1;
    this.x = ((short)x);
    this.y = ((short)y);
    this.radius = ((short)radius);
    this.enabled = true;
  }
  
  public GameObject(int x, int y, int width, int height)
  {
    this.shape = 2;
    this.x = ((short)x);
    this.y = ((short)y);
    this.width = ((short)width);
    this.height = ((short)height);
    this.enabled = true;
  }
  
  public abstract void draw(Graphics g);
  
  public final boolean contains(int pointX, int pointY)
  {
    // The no-argument constructor leaves shape at 0, so such an object never contains any point.
    boolean inside = false;
    if (this.shape == 1) {
      inside = GraphicsUtil.distance(this.x, this.y, pointX, pointY) <= this.radius;
    } else if (this.shape == 2) {
      // The point is tested as a 1x1 box. For example, width 40 and height 20 at (100, 100) give a
      // box from (80, 90) of size 40x20.
      inside = GraphicsUtil.intersects(this.x - this.width / 2, this.y - this.height / 2, this.width, this.height, pointX, pointY, 1, 1);
    }
    return inside;
  }
}

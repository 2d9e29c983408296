import javax.microedition.lcdui.Graphics;

/**
 * Touch target: a circle (shape 1) or a rectangle (shape 2) centred on x,y. The no-arg constructor
 * leaves shape 0 and enabled false, so contains() is always false.
 */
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
  
  public GameObject(int paramInt1, int paramInt2, int paramInt3)
  {
    this.shape = 1;
    this.x = ((short)paramInt1);
    this.y = ((short)paramInt2);
    this.radius = ((short)paramInt3);
    this.enabled = true;
  }
  
  public GameObject(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.shape = 2;
    this.x = ((short)paramInt1);
    this.y = ((short)paramInt2);
    this.width = ((short)paramInt3);
    this.height = ((short)paramInt4);
    this.enabled = true;
  }
  
  public abstract void draw(Graphics paramGraphics);
  
  public final boolean contains(int paramInt1, int paramInt2)
  {
    boolean bool = false;
    if (this.shape == 1) {
      // A point exactly on the radius counts as inside.
      bool = BoolParser.distance(this.x, this.y, paramInt1, paramInt2) <= this.radius;
    } else if (this.shape == 2) {
      // The rectangle is centred on x,y. For example, x = 100 with width 40 starts at 80.
      bool = BoolParser.containsRect(this.x - this.width / 2, this.y - this.height / 2, this.width, this.height, paramInt1, paramInt2, 1, 1);
    }
    return bool;
  }
}

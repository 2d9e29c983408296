/*
 * Touchable picture that follows the selected flag ButtonManager sets: it shows the pressed image
 * while selected, if one was given, and otherwise the normal image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageHotspot extends GameObject
{
  private Image normalImage;
  private Image pressedImage;
  
  public ImageHotspot(int x, int y, int radius, Image normalImage, Image pressedImage)
  {
    // Circle hit area of the given radius. The second constructor uses a width by height
    // rectangle.
    super(x, y, radius);
    setImages(normalImage, pressedImage);
  }
  
  public ImageHotspot(int x, int y, int width, int height, Image normalImage, Image pressedImage)
  {
    super(x, y, width, height);
    setImages(normalImage, pressedImage);
  }
  
  public final void setImages(Image normalImage, Image pressedImage)
  {
    this.normalImage = normalImage;
    this.pressedImage = pressedImage;
  }
  
  public final void draw(Graphics g)
  {
    Image image = this.normalImage;
    if ((this.selected) && (this.pressedImage != null)) {
      image = this.pressedImage;
    }
    // Anchor 3 is HCENTER|VCENTER, so the image is centred on (x, y), the same point the hit area
    // is centred on.
    g.drawImage(image, this.x, this.y, 3);
  }
}

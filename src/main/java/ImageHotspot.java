import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Touch button that draws one of two images centred on x,y (anchor 3).
 */
public final class ImageHotspot extends GameObject
{
  private Image normalImage;
  private Image pressedImage;
  
  public ImageHotspot(int paramInt1, int paramInt2, int paramInt3, Image paramImage1, Image paramImage2)
  {
    // Circle hit area with radius paramInt3. The second constructor uses a width by height
    // rectangle.
    super(paramInt1, paramInt2, paramInt3);
    setImages(paramImage1, paramImage2);
  }
  
  public ImageHotspot(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Image paramImage1, Image paramImage2)
  {
    super(paramInt1, paramInt2, paramInt3, paramInt4);
    setImages(paramImage1, paramImage2);
  }
  
  public final void setImages(Image paramImage1, Image paramImage2)
  {
    this.normalImage = paramImage1;
    this.pressedImage = paramImage2;
  }
  
  public final void draw(Graphics paramGraphics)
  {
    Image localImage = this.normalImage;
    // The pressed image is used only while selected and only if it was given. Otherwise
    // normalImage is drawn, so normalImage must be non-null.
    if ((this.selected) && (this.pressedImage != null)) {
      localImage = this.pressedImage;
    }
    paramGraphics.drawImage(localImage, this.x, this.y, 3);
  }
}

/*
 * Plays a fixed sequence of slides taken from SlideData, with one entry per slide in paths,
 * durations and backgrounds. Each paint call fills the slide's background colour, loads the
 * current slide the first time it is shown, and draws it. The slide moves on with advance once its
 * time is up, and the application finishes after the last slide. Images ending in .gf or .png stay
 * up for durations[index] ms from their first drawn frame. .av animations play through once and
 * then hold for that duration.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideShow
{
  private byte[] loadStates;
  private boolean[] loaded;
  private String[] paths;
  private short[] durations;
  private int[] backgrounds;
  private byte index;
  private Image image;
  private Animation animation;
  private long lastSwitchTime;
  private boolean started;
  
  public SlideShow()
  {
    if (SlideData.paths != null)
    {
      this.paths = SlideData.paths;
      this.durations = SlideData.durations;
      this.backgrounds = SlideData.backgrounds;
      this.loadStates = new byte[this.paths.length];
    }
    if (this.paths != null) {
      this.loaded = new boolean[this.paths.length];
    }
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(0);
    if (this.backgrounds != null) {
      g.setColor(this.backgrounds[this.index]);
    }
    g.fillRect(0, 0, AppState.instance.width, AppState.instance.height);
    // loaded marks a slide as done loading, so a failed load is not retried; the empty image or
    // animation field makes the slide skip at once.
    if (!this.loaded[this.index])
    {
      if ((this.paths[this.index].toLowerCase().endsWith(".gf")) || (this.paths[this.index].toLowerCase().endsWith(".png")))
      {
        this.image = AssetLoader.loadImage(null, this.paths[this.index], -1, true);
        this.lastSwitchTime = System.currentTimeMillis();
        this.loadStates[this.index] = 1;
      }
      else if (this.paths[this.index].toLowerCase().endsWith(".av"))
      {
        this.animation = new Animation();
        this.animation.load(this.paths[this.index], "pics", -1);
        this.animation.setPosition(AppState.instance.width / 2, AppState.instance.height / 2);
        // A path with any other extension leaves loadStates at 0, so neither branch below runs and
        // the slide advances on this same paint.
        this.loadStates[this.index] = 2;
      }
      this.loaded[this.index] = true;
    }
    if (this.loadStates[this.index] == 1)
    {
      if (this.image == null)
      {
        advance();
        return;
      }
      g.drawImage(this.image, AppState.instance.width / 2, AppState.instance.height / 2, 3);
      // The first drawn frame restarts the clock and returns, so the time spent loading does not
      // count toward the duration.
      if (!this.started)
      {
        this.lastSwitchTime = System.currentTimeMillis();
        this.started = true;
        return;
      }
      if (System.currentTimeMillis() - this.lastSwitchTime < this.durations[this.index]) {
        return;
      }
    }
    else if (this.loadStates[this.index] == 2)
    {
      if (this.animation == null)
      {
        advance();
        return;
      }
      this.animation.render(g);
      if (this.animation.getFrame() < this.animation.getFrameCount(0) - 1)
      {
        // The animation steps only on every third application frame, which slows it to a third of
        // the paint rate.
        if (AppState.instance.frameCount % 3 == 0) {
          this.animation.nextFrame(false);
        }
        // The clock keeps being reset near the end, so the hold time is counted from when the
        // animation reaches its final frames.
        if (this.animation.getFrame() >= this.animation.getLastFrame() - 1) {
          this.lastSwitchTime = System.currentTimeMillis();
        }
        return;
      }
      if (System.currentTimeMillis() - this.lastSwitchTime < this.durations[this.index]) {
        return;
      }
    }
    advance();
  }
  
  /**
   * started is cleared so that the next image slide restarts its clock on its first drawn frame.
   */
  private void advance()
  {
    if (this.index < this.paths.length - 1)
    {
      this.index = ((byte)(this.index + 1));
      this.started = false;
    }
    else
    {
      AppState.instance.finish();
    }
  }
}

/*
 * Splash shown while a Scene loads on a background thread. start runs run, which calls host.show
 * and then sets loaded. Meanwhile draw is called each frame: it paints the host once markReady is
 * called, or black before that, then mode-specific text or a tip with the animated player, then a
 * progress bar. The bar value creeps toward a target set by setProgress, and host.hide is called
 * once loading has finished and the bar has reached 100.
 */
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen implements Runnable{
     private Animation player ;
     private byte mode;
     private byte progressTarget;
     private Scene host;
     private byte progress;
     private String[] tipLines;
     private String text;
     private boolean ready;
     private boolean loaded;
     /**
      * The argument mode selects the mode. Any value other than 0 or 1 leaves player, tipLines and text
      * unset, so paint draws only the bar.
      */
     public LoadingScreen(Scene host, byte mode)
      {
    this.host = host;
    this.mode = mode;
    if (this.mode == 0) {
      this.text = "";
    } else if (this.mode == 1) {
      this.player = AssetLoader.loadAnimation(null, "/role/player.av", 1, true);
      this.player.setAction(7);
      this.player.setPosition(AppState.instance.width / 2, AppState.instance.height / 2);
  		String tipText = BoolParser.loadText("/data/tip.txt");
        String tips[] = BoolParser.extractSection(tipText, "tip:", "tipEnd", "\r  \n");
			if (tips != null) {
			// One tip is picked at random from the parsed section and wrapped to the screen width
			// minus 10 pixels.
			this.tipLines = TextUtil.wrapText(tips[AssetLoader.randomInt(0, tips.length - 1)], AppState.instance.width - 10);
			}else{
			System.out.println("tip is null!");
			}  	

    }
  }
  
    public final void start()
  {
    new Thread(this).start();
  }
  

    public final void draw(Graphics g)
  {
    // The bar advances one unit per drawn frame toward the target, so it moves smoothly rather
    // than jumping.
    if (this.progress < this.progressTarget) {
      this.progress = ((byte)(this.progress + 1));
    }
    if (this.ready) {
      this.host.render(g);
    } else {
      g.setColor(0);
      g.fillRect(0, 0, AppState.instance.width, AppState.instance.height);
    }
    if (this.mode == 0)
    {
      g.setColor(16765232);
      g.drawString(this.text, AppState.instance.width / 2, AppState.instance.height / 2, 33);
    }
    else if (this.mode == 1)
    {
      if (this.tipLines != null)
      {
        int x = AppState.instance.width / 2;
        int anchor = 17;
        // A single line is centred at the top (anchor 17). Two or more lines are left-aligned at x
        // = 5 (anchor 20), each one lineHeight below the last.
        if (this.tipLines.length >= 2)
        {
          anchor = 20;
          x = 5;
        }
        g.setColor(16415801);
        for (int k = 0; k < this.tipLines.length; k++) {
          g.drawString(this.tipLines[k], x, 5 + GraphicsUtil.lineHeight * k, anchor);
        }
      }
      g.setColor(16777215);
      // A 100 by 40 white ellipse centred on the player is drawn before the player.
      g.fillArc(this.player.x - 50, this.player.y - 20, 100, 40, 0, 360);

      this.player.render(g);
      this.player.nextFrame(true);
    }
    g.setColor(3552822);
    g.fillRect(0, AppState.instance.height - (GraphicsUtil.lineHeight << 1), AppState.instance.width, GraphicsUtil.lineHeight);
    g.setColor(15088443);
    g.drawString(new StringBuffer().append(this.progress).append("  Việt Hóa bởi Tuan Pham").toString(), AppState.instance.width / 2, AppState
      .instance.height - (GraphicsUtil.lineHeight << 1), 17);

    g.setColor(16777215);
    // The bar's width is proportional to progress. For example, a 240-pixel screen at progress 50
    // gives 120 pixels.
    g.fillRect(0, AppState.instance.height - (GraphicsUtil.lineHeight << 1), AppState.instance.width * this.progress / 100, GraphicsUtil.lineHeight);

    g.setColor(11206656);
    AssetLoader.fillBar(g, 0, AppState.instance.height - (GraphicsUtil.lineHeight << 1), AppState.instance.width * this.progress / 100, GraphicsUtil.lineHeight);

    // The label is drawn again after the bar fill so that it shows on top of the filled part.
    g.drawString(new StringBuffer().append(this.progress).append("  Việt Hóa bởi Tuan Pham").toString(), AppState.instance.width / 2, AppState
      .instance.height - (GraphicsUtil.lineHeight << 1), 17);

	AssetLoader.drawOverlay(g);
    // Both conditions are needed: loading may finish before the bar has crept to 100, or the bar
    // may reach 100 first.
    if ((this.loaded) && (this.progress >= 100)) {
      this.host.hide();
    }
  }
  
  /**
   * Runs on the thread that start creates. It waits 50 ms, calls host.show(), and only then sets
   * loaded.
   */
  public final void run()
  {
    try
    {
      Thread.sleep(50L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    // host.show runs on this worker thread, not on the thread that calls draw.
    this.host.show();
    this.loaded = true;
  }
  
  public final void setProgress(int target)
  {
    // progress jumps to the previous target before the new one is stored. For example, at progress
    // 12 with target 30, setProgress(60) snaps to 30 and then climbs one per frame to 60.
    this.progress = this.progressTarget;
    this.progressTarget = ((byte)target);
  }
  
  public final void setProgress(int target, String text)
  {
    setProgress(target);
    this.text = text;
  }
  
  public final void markReady()
  {
    this.ready = true;
  }
}

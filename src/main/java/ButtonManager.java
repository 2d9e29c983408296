import javax.microedition.lcdui.Graphics;

/**
 * Routes touches either to an active menu or to the registered buttons. It tracks one pressed
 * object and reports attach, update, remove and detach to the listener.
 */
public final class ButtonManager
{
  private ScreenListener listener;
  private GameObject[] buttons;
  private Actor menu;
  private GameObject pressed;
  
  public final void setListener(ScreenListener paramScreenListener)
  {
    this.listener = paramScreenListener;
  }
  
  public final void setMenu(Actor paramActor)
  {
    this.menu = paramActor;
  }
  
  /**
   * Grows the array by one per call. A null button is ignored and only logged.
   */
  public final void addButton(GameObject paramTouchButton)
  {
    if (paramTouchButton != null)
    {
      if (this.buttons == null)
      {
        this.buttons = new GameObject[1];
        this.buttons[0] = paramTouchButton;
      }
      else
      {
        GameObject[] arrayOfTouchButton = new GameObject[this.buttons.length + 1];
        System.arraycopy(this.buttons, 0, arrayOfTouchButton, 0, this.buttons.length);
        arrayOfTouchButton[(arrayOfTouchButton.length - 1)] = paramTouchButton;
        this.buttons = arrayOfTouchButton;
      }
    }
    else {
      System.out.println("添加的按钮为空！");
    }
  }
  
  public final void paint(Graphics paramGraphics)
  {
    if ((this.menu != null) && (this.menu.active)) {
      this.menu.draw(paramGraphics);
    }
    for (byte b = 0; (this.buttons != null) && (b < this.buttons.length); b = (byte)(b + 1)) {
      if (this.buttons[b].enabled) {
        this.buttons[b].draw(paramGraphics);
      }
    }
  }
  
  public final boolean onPress(int paramInt1, int paramInt2)
  {
    boolean bool = false;
    // A new press is ignored while one is still held, so release() must come first.
    if (this.pressed == null)
    {
      GameObject localTouchButton = null;
      // A hit inside an active menu takes precedence, and buttons are not checked.
      if ((this.menu != null) && (this.menu.active) && (this.menu.isWithin(paramInt1, paramInt2, this.menu.posZ)))
      {
        localTouchButton = this.menu.getLinkToward(paramInt1, paramInt2);
      }
      else
      {
        // The loop does not stop at the first hit, so where buttons overlap the last one added
        // wins.
        for (byte b = 0; (this.buttons != null) && (b < this.buttons.length); b = (byte)(b + 1)) {
          if ((this.buttons[b].enabled) && (this.buttons[b].contains(paramInt1, paramInt2)))
          {
            localTouchButton = this.buttons[b];
          }
        }
      }
      if (localTouchButton != null)
      {
        this.pressed = localTouchButton;
        // setListener must be called before touches arrive.
        this.listener.onAttach(this.pressed);
        this.pressed.selected = true;
        bool = true;
      }
    }
    return bool;
  }
  
  public final boolean onDrag(int paramInt1, int paramInt2)
  {
    boolean bool = false;
    GameObject localTouchButton = null;
    // A drag passes twice the posZ value that a press uses when testing the menu.
    if ((this.menu != null) && (this.menu.active) && (this.menu.isWithin(paramInt1, paramInt2, this.menu.posZ << 1)))
    {
      localTouchButton = this.menu.getLinkToward(paramInt1, paramInt2);
    }
    else
    {
      for (byte b = 0; (this.buttons != null) && (b < this.buttons.length); b = (byte)(b + 1)) {
        if ((this.buttons[b].enabled) && (this.buttons[b].contains(paramInt1, paramInt2))) {
          localTouchButton = this.buttons[b];
        }
      }
    }
    // When the target changes, the old one gets onRemove and is deselected before the new one gets
    // onUpdate. Dragging onto nothing clears pressed without calling onDetach.
    if (localTouchButton != this.pressed)
    {
      if (this.pressed != null)
      {
        this.listener.onRemove(this.pressed);
        this.pressed.selected = false;
      }
      this.pressed = localTouchButton;
      if (this.pressed != null)
      {
        this.listener.onUpdate(this.pressed);
        this.pressed.selected = true;
      }
      bool = true;
    }
    return bool;
  }
  
  /**
   * Returns true only if something was pressed.
   */
  public final boolean release()
  {
    boolean bool = false;
    if (this.pressed != null)
    {
      this.listener.onDetach(this.pressed);
      this.pressed.selected = false;
      this.pressed = null;
      bool = true;
    }
    return bool;
  }
  
  public final GameObject getPressed()
  {
    return this.pressed;
  }
  
  public final void clearButtons()
  {
    this.buttons = null;
  }
  
  // The names TitleScreen (its MenuGroup) uses for the members above.
  public final boolean pointerPressed(int paramInt1, int paramInt2) { return onPress(paramInt1, paramInt2); }
  public final boolean pointerReleased(int paramInt1, int paramInt2) { return release(); }
  public final void draw(Graphics paramGraphics) { paint(paramGraphics); }
  public final void clear() { clearButtons(); }
  public final GameObject getSelected() { return getPressed(); }
  
  /**
   * Drops the press without onDetach, so releasing the pointer afterwards fires nothing.
   */
  public final void cancelPress()
  {
    if (this.pressed != null)
    {
      this.listener.onRemove(this.pressed);
      this.pressed.selected = false;
      this.pressed = null;
    }
  }
}

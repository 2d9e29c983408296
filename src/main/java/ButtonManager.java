/*
 * Routes pointer presses, drags and releases to an optional menu Actor and a list of GameObject
 * buttons, and tracks at most one pressed object. onPress starts a press only when none is held,
 * onDrag moves it between targets, and release or cancelPress end it. Each change flips the
 * object's selected flag and calls the listener (onAttach, onUpdate, onRemove, onDetach), so the
 * listener must be set before a press lands on a target. An active menu that contains the point
 * wins over the buttons. paint draws the menu first and the enabled buttons over it.
 */
import javax.microedition.lcdui.Graphics;

public final class ButtonManager
{
  private ScreenListener listener;
  private GameObject[] buttons;
  private Actor menu;
  private GameObject pressed;
  
  public final void setListener(ScreenListener listener)
  {
    this.listener = listener;
  }
  
  public final void setMenu(Actor menu)
  {
    this.menu = menu;
  }
  
  public final void addButton(GameObject button)
  {
    if (button != null)
    {
      if (this.buttons == null)
      {
        this.buttons = new GameObject[1];
        this.buttons[0] = button;
      }
      else
      {
        // The array grows by exactly one slot per add, so adding the same button twice stores it
        // twice.
        GameObject[] grown = new GameObject[this.buttons.length + 1];
        System.arraycopy(this.buttons, 0, grown, 0, this.buttons.length);
        grown[(grown.length - 1)] = button;
        this.buttons = grown;
      }
    }
    else {
      System.out.println("添加的按钮为空！");
    }
  }
  
  public final void paint(Graphics g)
  {
    if ((this.menu != null) && (this.menu.active)) {
      this.menu.draw(g);
    }
    for (byte i = 0; (this.buttons != null) && (i < this.buttons.length); i = (byte)(i + 1)) {
      if (this.buttons[i].enabled) {
        this.buttons[i].draw(g);
      }
    }
  }
  
  public final boolean onPress(int x, int y)
  {
    boolean handled = false;
    if (this.pressed == null)
    {
      GameObject target = null;
      // The menu test passes posZ as its margin, while onDrag passes twice that, so a press can
      // stray further while dragging before it leaves the menu.
      if ((this.menu != null) && (this.menu.active) && (this.menu.isWithin(x, y, this.menu.posZ)))
      {
        target = this.menu.getLinkToward(x, y);
      }
      else
      {
        // There is no break, so where enabled buttons overlap, the last one in the array that
        // contains the point becomes the target.
        for (byte i = 0; (this.buttons != null) && (i < this.buttons.length); i = (byte)(i + 1)) {
          if ((this.buttons[i].enabled) && (this.buttons[i].contains(x, y)))
          {
            target = this.buttons[i];
          }
        }
      }
      if (target != null)
      {
        this.pressed = target;
        this.listener.onAttach(this.pressed);
        this.pressed.selected = true;
        handled = true;
      }
    }
    return handled;
  }
  
  public final boolean onDrag(int x, int y)
  {
    boolean changed = false;
    GameObject target = null;
    if ((this.menu != null) && (this.menu.active) && (this.menu.isWithin(x, y, this.menu.posZ << 1)))
    {
      target = this.menu.getLinkToward(x, y);
    }
    else
    {
      for (byte i = 0; (this.buttons != null) && (i < this.buttons.length); i = (byte)(i + 1)) {
        if ((this.buttons[i].enabled) && (this.buttons[i].contains(x, y))) {
          target = this.buttons[i];
        }
      }
    }
    // A change is reported only when the target differs. Moving off every target sets pressed to
    // null, which fires onRemove with no onUpdate.
    if (target != this.pressed)
    {
      if (this.pressed != null)
      {
        this.listener.onRemove(this.pressed);
        this.pressed.selected = false;
      }
      this.pressed = target;
      if (this.pressed != null)
      {
        this.listener.onUpdate(this.pressed);
        this.pressed.selected = true;
      }
      changed = true;
    }
    return changed;
  }
  
  public final boolean release()
  {
    boolean handled = false;
    if (this.pressed != null)
    {
      this.listener.onDetach(this.pressed);
      this.pressed.selected = false;
      this.pressed = null;
      handled = true;
    }
    return handled;
  }
  
  public final GameObject getPressed()
  {
    return this.pressed;
  }
  
  /**
   * Any current press is left in place, so release still fires onDetach for a button no longer in
   * the list.
   */
  public final void clearButtons()
  {
    this.buttons = null;
  }
  
  /**
   * The coordinates are ignored; this behaves the same as release.
   */
  public final boolean pointerReleased(int x, int y) { return release(); }
  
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

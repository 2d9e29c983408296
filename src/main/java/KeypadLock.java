/*
 * Keeps one shared lock screen. open stores the code and the two event names and resets the entry;
 * render draws one box per code character with the typed digits in them; onKeyPressed does nothing
 * until open has set showing. Every way out goes through close, which hides the screen and passes
 * the chosen event to Script.back. reset drops the instance, so the next getInstance builds a new
 * lock that is not showing.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Sub state 9: a keypad lock. Digits fill the code, confirm checks it; three wrong codes or the
 * right soft key close it down the fail branch.
 */
public final class KeypadLock
{
    private static KeypadLock instance;
    private boolean showing;
    private String code;
    private String okEvent;
    private String failEvent;
    private final StringBuffer typed = new StringBuffer();
    private byte tries;

    public static KeypadLock getInstance()
    {
        if (instance == null)
        {
            instance = new KeypadLock();
        }
        return instance;
    }

    public static boolean isShowing()
    {
        return instance != null && instance.showing;
    }

    public static void reset()
    {
        instance = null;
    }

    /**
     * Each open starts a fresh entry with the typed digits cleared and tries back at zero, so
     * opening again after a failure gives three new tries.
     */
    void open(String code, String okEvent, String failEvent)
    {
        this.code = code;
        this.okEvent = okEvent;
        this.failEvent = failEvent;
        this.typed.setLength(0);
        this.tries = 0;
        this.showing = true;
    }

    public void render(Graphics g)
    {
        int w = AppState.instance.width;
        int h = AppState.instance.height;
        g.setColor(0x101418);
        g.fillRect(0, 0, w, h);
        g.setColor(0xffffff);
        g.drawString("Nh\u1eadp m\u1eadt m\u00e3", w / 2, h / 2 - 60, Graphics.TOP | Graphics.HCENTER);
        int n = this.code == null ? 0 : this.code.length();
        // The boxes are 30 pixels apart and centred on the screen. With a four-character code,
        // left is w/2 - 60, so the row runs from w/2 - 60 to w/2 + 60.
        int left = w / 2 - n * 15;
        for (int i = 0; i < n; i++)
        {
            g.drawRect(left + i * 30 + 2, h / 2 - 20, 26, 30);
            if (i < this.typed.length())
            {
                g.drawChar(this.typed.charAt(i), left + i * 30 + 15, h / 2 - 14, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // The count shown is three less the wrong codes so far.
        g.drawString("C\u00f2n " + (3 - this.tries) + " l\u1ea7n", w / 2, h / 2 + 24, Graphics.TOP | Graphics.HCENTER);
        AssetLoader.drawSoftKeys(g, "X\u00e1c nh\u1eadn", "Huy b\u1ecf", 3, h - 3, w - 3, h - 3);
    }

    public void onKeyPressed(int key)
    {
        if (!this.showing)
        {
            return;
        }
        if (key >= 48 && key <= 57)
        {
            // Digits past the code's length are dropped, so the entry never gets longer than the
            // code.
            if (this.typed.length() < this.code.length())
            {
                this.typed.append((char) key);
            }
        }
        else if (key == KeyCodes.CONFIRM || key == 8)
        {
            // The whole entry must equal the code, so confirming a partial entry counts as a wrong
            // try.
            if (this.typed.toString().equals(this.code))
            {
                close(this.okEvent);
            }
            else if (++this.tries >= 3)
            {
                // tries is raised before the check, so the first and second misses only retry and
                // the third one closes.
                close(this.failEvent);
            }
            else
            {
                // On a wrong code below the limit, the entry is cleared for another try.
                this.typed.setLength(0);
                MessageBox.showNotice("Sai m\u1eadt m\u00e3", 500);
            }
        }
        else if (key == KeyCodes.rightSoftKey)
        {
            close(this.failEvent);
        }
    }

    private void close(String event)
    {
        // showing goes false first, so onKeyPressed ignores any later keys.
        this.showing = false;
        Script.back(event);
    }
}

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A server message shown full screen (ScoreManager.showDialog). OK goes back to the screen that
 * was showing and hands the message to the ScoreManager's listener as kind 0, code 0.
 */
public final class MessageScreen extends Form implements javax.microedition.lcdui.CommandListener {
    private ScoreManager manager;
    private String message;
    private Displayable previous;

    public MessageScreen(ScoreManager manager, String message) {
        super("Tin nh\u1eafn");
        this.manager = manager;
        this.message = message;
        // Built before showDialog makes it current, so this is still the screen to go back to.
        this.previous = Main.disp.getCurrent();
        append(message);
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    /**
     * Any command restores the previous screen before the listener hears the message, so a
     * listener that changes screens has the last word.
     */
    public final void commandAction(Command command, Displayable displayable) {
        Main.disp.setCurrent(previous);
        ScoreManager.dispatchTo(manager, (byte) 0, (byte) 0, message);
    }
}

/*
 * A focusable text box on an AppHost page whose editing happens in the phone's native TextBox, not
 * on the canvas. openEditor builds the editor, remembers the displayable that was current and
 * switches to the editor; lcdui then calls commandAction, which keeps the typed string only on OK
 * and switches back to the remembered displayable. layout sets host, which both of those read, so
 * it must run first. paint draws the stored text, or for kind 1 one asterisk per character.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A text box on an AppHost page. Choosing it opens the phone's own text editor (an lcdui TextBox
 * titled with the field's name); OK keeps the typed text, Cancel the old one, and both go back to
 * the screen that was showing. Kind 1 is a password: typed and drawn hidden.
 */
public final class InputField extends Component implements javax.microedition.lcdui.CommandListener {
    private static final int MAX_LENGTH = 32;
    private byte kind;
    private String text;
    private String title;
    private javax.microedition.lcdui.TextBox editor;
    private Command okCommand, cancelCommand;
    private Displayable previous;

    public InputField(byte kind, String text, String title) {
        super(true);
        this.kind = kind;
        this.text = text == null ? "" : text;
        this.title = title;
    }

    public final String getText() {
        return text;
    }

    public final void openEditor() {
        // Kind 1 maps to PASSWORD, so the phone hides the typed characters; any other kind accepts
        // any input.
        editor = new javax.microedition.lcdui.TextBox(title, text, MAX_LENGTH, kind == 1 ? TextField.PASSWORD : TextField.ANY);
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("h\u1ee7y b\u1ecf", Command.CANCEL, 2);
        editor.addCommand(okCommand);
        editor.addCommand(cancelCommand);
        editor.setCommandListener(this);
        Display display = Display.getDisplay(host.getMidlet());
        // This must be read before setCurrent, or previous would be the editor itself.
        previous = display.getCurrent();
        display.setCurrent(editor);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            text = editor.getString();
        }
        // On Cancel text keeps its old value.
        editor = null;
        Display.getDisplay(host.getMidlet()).setCurrent(previous);
    }

    public final void layout(AppHost appHost) {
        host = appHost;
        x = appHost.getPadding();
        y = appHost.getY() + appHost.getContentHeight();
        width = appHost.getWidth() - (appHost.getPadding() << 1);
        // One text row plus 2 px above and below, matching the drawString offset of y + 2.
        height = GraphicsUtil.lineHeight + 4;
    }

    public final void paint(Graphics g) {
        g.setColor(focused ? 16760131 : 16777215);
        g.fillRect(x, y, width, height);
        g.setColor(focused ? 0 : 11119017);
        g.drawRect(x, y, width - 1, height - 1);
        String shown = text;
        if (kind == 1) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        g.setColor(4077616);
        g.drawString(shown, x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
    }
}

/**
 * Receives a dialog's outcome as an action code, an option code and any entered text.
 */
public interface DialogCallback {
    void onResult(byte action, byte option, String text);
}

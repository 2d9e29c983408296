/**
 * LoginScreen's requests: login (sendAccount, type 3) and register (sendRegister, type 4); every
 * reply goes back to the screen. RequestSender does the same for AccountFlow.
 */
public class Request extends ServerRequest {
    private LoginScreen screen;

    /**
     * screen is null when built by RequestSender, whose own onResult never reads it.
     */
    Request(LoginScreen screen) {
        this.screen = screen;
    }

    public void onResult(int type, int result, String text) {
        screen.onReply(type, result, text);
    }
}

/**
 * LoginScreen's requests: login (type 3) and register (type 4); every reply goes back to the
 * screen. RequestSender does the same for AccountFlow.
 */
public class Request extends ServerRequest {
    private LoginScreen screen;

    Request(LoginScreen screen) {
        this.screen = screen;
    }

    public final void login(String account, String password) {
        sendAccount(account, password);
    }

    public final void register(String account, String password, String phone, String nick) {
        sendRegister(account, password, phone, nick);
    }

    public void onResult(int type, int result, String text) {
        screen.onReply(type, result, text);
    }
}

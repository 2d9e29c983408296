/**
 * AccountFlow's requests (login, register, and the buy packet it builds itself); every reply goes
 * back to the flow.
 */
public final class RequestSender extends Request {
    private AccountFlow flow;

    RequestSender(AccountFlow flow) {
        // There is no LoginScreen here. This class's onResult replaces the screen's reply.
        super(null);
        this.flow = flow;
    }

    public final void onResult(int type, int result, String text) {
        flow.onReply(type, result, text);
    }
}

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One request to the server: the payload (type as a short, then the fields) goes out as the body
 * of an HTTP POST to the `server` address, on a thread of its own. The reply body is a short
 * result (0 = done) and a UTF text; both go to owner.onResult with the request type. A request
 * that gets no reply ends with result 5 and a "no connection" text.
 */
public final class Packet implements Runnable {
    ServerRequest owner;
    int type;
    byte[] payload;

    Packet(ServerRequest owner) {
        this.owner = owner;
    }

    public final void send() {
        // Only the owner's purchase request is watched: WaitWatchdog answers it with result 2
        // after 60 s without a reply.
        if (owner.currentRequest == this) {
            owner.pending = true;
            new Thread(new WaitWatchdog(owner)).start();
        }
        new Thread(this).start();
    }

    public final void run() {
        // These defaults stand when anything fails or the reply is not HTTP 200.
        int result = 5;
        String text = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7";
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(ServerRequest.getUrl());
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The body is exactly the payload, type first.
            connection.setRequestProperty("Content-Length", String.valueOf(payload.length));
            OutputStream out = connection.openOutputStream();
            out.write(payload);
            out.close();
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                DataInputStream in = connection.openDataInputStream();
                // The reply is read in the same order the server writes it: a short, then a UTF
                // string.
                result = in.readShort();
                text = in.readUTF();
                in.close();
            }
        } catch (Exception e) {
            // A failure leaves result 5 and the "no connection" text to be reported.
            e.printStackTrace();
        } finally {
            // The connection is closed on every path, and a failure to close is only logged.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("Packet " + type + " -> " + result + " " + text);
        if (owner.currentRequest == this) {
            // The watchdog has already answered a request it gave up on.
            if (!owner.pending) {
                return;
            }
            // pending is cleared before reporting, so this request is answered only once.
            owner.pending = false;
        }
        owner.onResult(type, result, text);
    }
}

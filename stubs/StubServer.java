// STAND-IN: not the game's real pay/account/score server. A small JDK-only server for running and
// testing the game on this machine. It keeps accounts and scores for real (in memory, for as long
// as it runs), answers every purchase as unpaid and every verification/licence check as a refusal.
// Start: java stubs/StubServer.java 8080   (the game's `server` property: http://127.0.0.1:8080/payServer.do)
//
// Protocol (what the client's ServerRequest/Packet write): the POST body is a short type, then the
// fields (writeUTF strings, writeInt/writeShort numbers). The reply body is a short result
// (0 done, 1 wrong account or password, 2 profile lacks the phone, 3 bad data, 4 refused) and a
// UTF text: a message, or "key=value" lines where the client reads values by name.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final class Account {
        String password, phone, nick;
    }

    static final Map<String, Account> accounts = new HashMap<>();
    /** "game/level" -> account -> best score */
    static final Map<String, Map<String, Integer>> scores = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("Stand-in server on port " + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        int result;
        String text;
        try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
            int type = in.readShort();
            Object[] reply;
            synchronized (StubServer.class) {
                reply = answer(type, in);
            }
            result = (Integer) reply[0];
            text = (String) reply[1];
            System.out.println("type " + type + " -> " + result + " " + text.replace('\n', ' '));
        } catch (IOException e) {
            result = 3;
            text = "Yêu cầu không hợp lệ";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(result);
        out.writeUTF(text);
        exchange.sendResponseHeaders(200, bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
        exchange.close();
    }

    static Object[] reply(int result, String text) {
        return new Object[] {result, text};
    }

    static Object[] answer(int type, DataInputStream in) throws IOException {
        switch (type) {
            case 3: { // login: account, password
                Account a = login(in.readUTF(), in.readUTF());
                if (a == null) return reply(1, "Sai tài khoản hoặc mật khẩu");
                // No coins are ever credited here, and there is no discount.
                return reply(0, "nickname=" + a.nick + "\nphone=" + a.phone + "\nbalance=0\ndiscount=100");
            }
            case 4: { // register: account, password, phone, nickname
                String user = in.readUTF(), password = in.readUTF(), phone = in.readUTF(), nick = in.readUTF();
                if (user.isEmpty() || password.isEmpty() || phone.isEmpty()) return reply(3, "Vui lòng nhập tài khoản, mật khẩu và số điện thoại");
                if (accounts.containsKey(user)) return reply(4, "Tài khoản đã tồn tại");
                Account a = new Account();
                a.password = password;
                a.phone = phone;
                a.nick = nick;
                accounts.put(user, a);
                return reply(0, "Đăng ký thành công");
            }
            case 15: { // profile update: account, password, phone, nickname
                Account a = login(in.readUTF(), in.readUTF());
                if (a == null) return reply(1, "Sai tài khoản hoặc mật khẩu");
                a.phone = in.readUTF();
                a.nick = in.readUTF();
                return reply(0, "Đã lưu hồ sơ");
            }
            case 5: { // coin purchase: account, password, game, item, price, ...
                if (login(in.readUTF(), in.readUTF()) == null) return reply(1, "Sai tài khoản hoặc mật khẩu");
                return reply(4, "Không mua được: chưa thanh toán");
            }
            case 13: // SMS purchase report
                return reply(4, "Không mua được: chưa thanh toán");
            case 10: { // score upload, step 1: game, account, password, level
                in.readUTF();
                Account a = login(in.readUTF(), in.readUTF());
                if (a == null) return reply(1, "Sai tài khoản hoặc mật khẩu, hãy đăng nhập lại");
                if (a.phone.isEmpty()) return reply(2, "Hồ sơ chưa có số điện thoại");
                return reply(0, "");
            }
            case 11: { // score upload, step 2: game, account, password, level, score, code
                String game = in.readUTF(), user = in.readUTF(), password = in.readUTF();
                int level = in.readInt(), score = in.readInt();
                String code = in.readUTF();
                if (login(user, password) == null) return reply(1, "Sai tài khoản hoặc mật khẩu, hãy đăng nhập lại");
                // The client's code: hex of (account + password + "level,score").hashCode().
                if (score <= 0 || !code.equals(Integer.toHexString((user + password + level + "," + score).hashCode()))) {
                    return reply(3, "Điểm không hợp lệ, không thể tải lên");
                }
                Map<String, Integer> table = scores.computeIfAbsent(game + "/" + level, k -> new HashMap<>());
                table.merge(user, score, Math::max);
                return reply(0, "Tải lên thành công！Điểm：" + score + "，Hạng：" + (ranking(table).indexOf(user) + 1));
            }
            case 12: { // rank list: game, rank id, account, first position, count
                String game = in.readUTF();
                int level = in.readInt();
                String user = in.readUTF();
                int first = in.readInt(), count = in.readInt();
                Map<String, Integer> table = scores.getOrDefault(game + "/" + level, new HashMap<>());
                List<String> order = ranking(table);
                StringBuilder rows = new StringBuilder();
                for (int i = first - 1; i >= 0 && i < order.size() && i < first - 1 + count; i++) {
                    rows.append(row(i, order.get(i), table));
                }
                int mine = order.indexOf(user);
                if (mine >= first - 1 + count) rows.append(row(mine, user, table));
                return reply(0, rows.toString());
            }
            default: // verification / licence checks and anything else
                return reply(4, "Từ chối xác minh");
        }
    }

    static Account login(String user, String password) {
        Account a = accounts.get(user);
        return a != null && a.password.equals(password) ? a : null;
    }

    static List<String> ranking(Map<String, Integer> table) {
        List<String> order = new ArrayList<>(table.keySet());
        order.sort((x, y) -> table.get(y) - table.get(x));
        return order;
    }

    /** One rank row: position, name shown (nickname, else account), score; tab-separated. */
    static String row(int index, String user, Map<String, Integer> table) {
        String nick = accounts.get(user).nick;
        return (index + 1) + "\t" + (nick.isEmpty() ? user : nick) + "\t" + table.get(user) + "\n";
    }
}

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ScoreManager's requests. A score upload takes two: the level check (type 10: may this account
 * upload at this level?) and, once the server agrees, the score itself (type 11) with the code
 * that ties it to the account. The rank list is type 12. Replies reach the ScoreManager's
 * listener as kind 0 (upload) or 1 (rank list) with the server's result and text.
 */
public final class Connection extends ServerRequest {
    private static final int LEVEL_CHECK = 10;
    private static final int SCORE = 11;
    private static final int RANK_LIST = 12;
    private ScoreManager manager;
    private String gameId;
    private ByteArrayOutputStream bytes;
    private DataOutputStream body;

    Connection(ScoreManager manager) {
        this.manager = manager;
    }

    public final void sendScoreUpLevelReq(String gameId, String user, String password, int level) {
        // Kept for the score upload that follows a successful level check.
        this.gameId = gameId;
        Packet packet = start(LEVEL_CHECK);
        try {
            body.writeUTF(gameId);
            body.writeUTF(user);
            body.writeUTF(password);
            body.writeInt(level);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish(packet);
    }

    public final void sendScoreLookReq(String gameId, int rankId, String user, int first, int count) {
        // The rank list leaves gameId unchanged; the id goes only into this packet.
        Packet packet = start(RANK_LIST);
        try {
            body.writeUTF(gameId);
            body.writeInt(rankId);
            body.writeUTF(user);
            body.writeInt(first);
            body.writeInt(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish(packet);
    }

    private void sendScore() {
        Packet packet = start(SCORE);
        try {
            body.writeUTF(gameId);
            body.writeUTF(ScoreManager.getUsername());
            body.writeUTF(ScoreManager.getPassword());
            body.writeInt(ScoreManager.getLevel(manager));
            body.writeInt(ScoreManager.getChallengeCount(manager));
            body.writeUTF(ScoreManager.getChallengeCode(manager));
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish(packet);
    }

    /** A packet of the type with the type already written as the first short of its body. */
    private Packet start(int type) {
        Packet packet = new Packet(this);
        packet.type = type;
        // A fresh buffer per packet; bytes and body belong to this request until finish.
        bytes = new ByteArrayOutputStream();
        body = new DataOutputStream(bytes);
        try {
            body.writeShort(type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }

    private void finish(Packet packet) {
        // The type short comes first, then the fields in the order they were written.
        packet.payload = bytes.toByteArray();
        packet.send();
    }

    public final void onResult(int type, int result, String text) {
        // Only a level check with result 0 goes on to the upload; any other result ends it.
        if (type == LEVEL_CHECK && result == 0) {
            sendScore();
        } else {
            // Kind and result narrow to a byte: a result of 300 arrives as 44.
            ScoreManager.dispatchTo(manager, (byte) (type == RANK_LIST ? 1 : 0), (byte) result, text);
        }
    }
}

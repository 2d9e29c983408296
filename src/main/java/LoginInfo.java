/**
 * The record of the current challenge run, uploaded as a score and ranked on the server: when
 * it started and the health figures Hero keeps while GameLoop records (kind 2), under the stored
 * account. The score is ten points for each second the run has lasted, less the health lost
 * net of healing: a run that lost more than it lasted scores below zero, which ScoreManager refuses.
 */
public final class LoginInfo {
    /** The server's ranking of the recorded challenge (GameLoop.isMode(2)). */
    static int rankId = 2;
    /**
     * The clock runs from class load until the first reset.
     */
    static long startTime = System.currentTimeMillis();
    static int lastHp;
    static int damageTaken;
    static int hpHealed;

    private LoginInfo() {
    }

    /** Starts a new record: the clock from now, the health figures from zero. */
    static void reset() {
        startTime = System.currentTimeMillis();
        lastHp = 0;
        damageTaken = 0;
        hpHealed = 0;
    }

    static int getRankId() {
        return rankId;
    }

    static long getStartTime() {
        return startTime;
    }

    static String getUserName() {
        return ScoreManager.getUsername();
    }

    static String getPassword() {
        return ScoreManager.getPassword();
    }

    /** "level,score" for ScoreManager.submit. */
    static String getData() {
        // The elapsed milliseconds divided by 100 give ten points per second. For example, 65000
        // ms with 300 damage and 50 healed gives "2,400".
        return rankId + "," + ((System.currentTimeMillis() - startTime) / 100 - damageTaken + hpHealed);
    }
}

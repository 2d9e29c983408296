/**
 * Unlock conditions (challenge entries, machine triggers) as pairs {kind, value}. Every pair must
 * hold, so a null or empty condition is always met. Kind 1: the story progress
 * (GameLoop.finishedEvent) has reached value; kind 2: item value is held; kind 3: challenge value
 * has at least one star.
 */
public final class UnlockCheck {
    public static boolean check(short[] condition) {
        // i + 1 < length ignores a trailing odd entry. Pairs of an unknown kind are always met.
        for (int i = 0; condition != null && i + 1 < condition.length; i += 2) {
            short value = condition[i + 1];
            if (condition[i] == 1) {
                if (GameLoop.finishedEvent < value) {
                    return false;
                }
            } else if (condition[i] == 2) {
                if (ItemInventory.countItem(value) <= 0) {
                    return false;
                }
            } else if (condition[i] == 3) {
                short index = GameData.indexOfByte(GameData.challengeIds, value);
                // A challenge id not in GameData.challengeIds fails the condition.
                if (index < 0 || GameLoop.challengeStars[index] <= 0) {
                    return false;
                }
            }
        }
        return true;
    }
}

/**
 * The hero's fire key as the combat code reads it: key 8 held, from the keypad or the touch
 * fire button (both go through AppState's held keys).
 */
public final class Keys {
    public static boolean isFiring() {
        // 8 is the fire game action that KeyCodes.mapKey makes of the centre key.
        return AppState.isKeyPressed(8);
    }
}

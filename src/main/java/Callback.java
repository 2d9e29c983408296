/**
 * The screen that opened another one: the opened screen calls onReturn when it finishes, just
 * before control goes back (LoginScreen, the sub screens of the title, the game and its menus).
 */
public interface Callback {
    void onReturn();
}

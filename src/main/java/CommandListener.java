/**
 * Receives the component the player chose on an AppHost page; the back soft key arrives as
 * AppHost.getBackCommand().
 */
public interface CommandListener {
    /**
     * Only focusable components, or the back command object, arrive here.
     */
    void onCommand(Component component);
}

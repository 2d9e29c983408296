/**
 * Callbacks that receive a GameObject on attach, detach, update and remove.
 */
public interface ScreenListener {

    void onAttach(GameObject object);

    void onDetach(GameObject object);

    void onUpdate(GameObject object);

    void onRemove(GameObject object);
}

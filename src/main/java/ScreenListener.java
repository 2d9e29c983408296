/**
 * The callbacks for attaching, detaching, updating and removing a game object.
 */
public interface ScreenListener {

    void onAttach(GameObject bt);

    void onDetach(GameObject bt);

    void onUpdate(GameObject bt);

    void onRemove(GameObject bt);
}

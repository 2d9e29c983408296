/*
 * Life-cycle hooks for a scene: show, a render call for each frame, and hide.
 */
import javax.microedition.lcdui.Graphics;

public interface Scene {
    void show();

    void render(Graphics graphics);

    void hide();
}

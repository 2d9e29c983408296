import javax.microedition.lcdui.Graphics;

/**
 * A touch area w x h with its top-left at x, y that shows a looping animation (drawn with its
 * anchor at that corner); pressed, it is outlined.
 */
public final class BannerButton extends GameObject {
    private final Animation banner;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public BannerButton(int x, int y, int w, int h, Animation banner) {
        // GameObject is given the centre, not the corner: x = 10, w = 20 gives a centre x of 20.
        super(x + w / 2, y + h / 2, w, h);
        this.banner = banner;
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
    }

    public final void draw(Graphics g) {
        this.banner.render(g, this.left, this.top);
        // The animation advances every third frame, so it runs at a third of the frame rate.
        if (AppState.instance.frameCount % 3 == 0) {
            this.banner.nextFrame(true);
        }
        if (this.selected) {
            g.setColor(0xFFFFFF);
            // The width and height less one keep the outline inside the w x h area.
            g.drawRect(this.left, this.top, this.width - 1, this.height - 1);
        }
    }
}

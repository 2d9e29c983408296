import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Sub state 8: crossing a rope in the wind. The hero moves one rope point forward every 12
 * frames; the points he has passed stay put, the ones ahead drift with the wind every other frame.
 * The wind turns at random and keys 1 and 6 push it up or down. A point ahead leaving the band fails the crossing;
 * reaching the far end succeeds. The right soft key gives up.
 */
public final class RopeCrossing
{
    private static final int POINTS = 14;
    private static final int TOP = 110;
    private static final int BOTTOM = 250;
    private static final Random random = new Random();
    private static RopeCrossing game;
    private final TrailSegment[] rope = new TrailSegment[POINTS];
    private final int[] xs = new int[POINTS];
    private byte wind;
    private int heroPoint;
    private int frames;
    private final String okEvent;
    private final String failEvent;

    private RopeCrossing(String okEvent, String failEvent)
    {
        this.okEvent = okEvent;
        this.failEvent = failEvent;
        TrailSegment previous = null;
        for (int i = 0; i < POINTS; i++)
        {
            // The points are spread evenly from x 40 to width - 40. At width 240 the last point
            // sits at 200.
            this.xs[i] = 40 + i * (AppState.instance.width - 80) / (POINTS - 1);
            // Every point starts halfway down the band, at y 180.
            previous = this.rope[i] = new TrailSegment(this, previous, this.xs[i], (TOP + BOTTOM) / 2);
        }
    }

    static byte getWind(RopeCrossing game)
    {
        return game.wind;
    }

    static void open(String okEvent, String failEvent)
    {
        game = new RopeCrossing(okEvent, failEvent);
    }

    public static void render(Graphics g)
    {
        if (game == null)
        {
            return;
        }
        g.setColor(0x9cc4e0);
        g.fillRect(0, 0, AppState.instance.width, AppState.instance.height);
        g.setColor(0x804040);
        g.drawLine(0, TOP, AppState.instance.width, TOP);
        g.drawLine(0, BOTTOM, AppState.instance.width, BOTTOM);
        for (int i = 0; i < POINTS; i++)
        {
            game.rope[i].paint(g);
        }
        g.setColor(0xd03020);
        // The hero is a 14-pixel disc sitting just above his rope point.
        g.fillArc(game.xs[game.heroPoint] - 7, TrailSegment.getY(game.rope[game.heroPoint]) - 16, 14, 14, 0, 360);
        g.setColor(0);
        g.drawString("Gi\u00f3: " + game.wind + "   (1/6)", 10, 10, Graphics.TOP | Graphics.LEFT);
        // The game advances once per drawn frame, after drawing, and only while game is set.
        game.step();
    }

    private void step()
    {
        this.frames++;
        // Every 15 frames the wind shifts by -1, 0 or +1, kept within -4 to 4.
        if (this.frames % 15 == 0)
        {
            this.wind = clamp(this.wind + random.nextInt(3) - 1);
        }
        // Only points ahead of the hero move, and only on even frames. Passed points stay fixed.
        for (int i = this.heroPoint + 1; i < POINTS && this.frames % 2 == 0; i++)
        {
            this.rope[i].move();
            int y = TrailSegment.getY(this.rope[i]);
            if (y < TOP || y > BOTTOM)
            {
                end(this.failEvent);
                // The return stops the loop right after the first failure, so the crossing ends
                // only once.
                return;
            }
        }
        // Reaching the last point takes 13 steps of 12 frames, 156 frames in all, unless the rope
        // fails first.
        if (this.frames % 12 == 0 && ++this.heroPoint == POINTS - 1)
        {
            end(this.okEvent);
        }
    }

    private static byte clamp(int wind)
    {
        return (byte) (wind < -4 ? -4 : wind > 4 ? 4 : wind);
    }

    private static void end(String event)
    {
        // game is cleared before the script resumes, so render and keys stop acting on the
        // finished crossing.
        game = null;
        Script.back(event);
    }

    public static void onKeyPressed(int key)
    {
        if (game == null)
        {
            return;
        }
        if (key == 1)
        {
            // Key 1 lowers the wind and key 6 raises it, both kept within -4 to 4.
            game.wind = clamp(game.wind - 1);
        }
        else if (key == 6)
        {
            game.wind = clamp(game.wind + 1);
        }
        else if (key == KeyCodes.rightSoftKey)
        {
            end(game.failEvent);
        }
    }

    public static void reset()
    {
        game = null;
    }
}

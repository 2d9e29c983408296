/**
 * The slide show's entries, one per slide and in play order, filled by SceneLoader. paths is
 * null when there are no slides.
 */
public final class SlideData
{
    public static String[] paths;
    /**
     * Indexed like paths; stays zero-length when there are no slides.
     */
    public static short[] durations;
    public static int[] backgrounds;
}

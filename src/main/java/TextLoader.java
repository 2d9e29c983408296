/**
 * Reads the story texts of /data/text.txt (rows: id, text with "|" between paragraphs).
 */
public final class TextLoader
{
    private static String[][] texts;

    public static void load()
    {
        texts = BoolParser.parseSection(BoolParser.loadText("/data/text.txt"), "text:", "textEnd", null, "\t");
    }

    /**
     * Linear search by id. Gives null before load() or when no row has the id.
     */
    static String get(String id)
    {
        for (int i = 0; texts != null && i < texts.length; i++)
        {
            if (texts[i][0].equals(id))
            {
                return texts[i][1];
            }
        }
        return null;
    }
}

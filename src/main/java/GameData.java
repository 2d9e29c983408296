/**
 * Shared static game tables, plus helpers to look up values and read layout and team data.
 */
public final class GameData
{
    public static short[] shortTable1;
    public static String[] stringTable1;
    public static byte[][] byteGrid1;
    public static String[] stringTable2;
    public static int[] intTable1;
    public static byte[] byteTable1;
    public static short[] shortTable2;
    public static short[] shortTable3;
    public static short[] shortTable4;
    public static short[] shortTable5;
    public static short[] shortTable6;
    public static short[] shortTable7;
    public static byte[] byteTable2;
    public static short[][][] shortCube1;
    public static short[][] shortGrid1;
    public static byte[] byteTable3;
    public static byte[] byteTable4;
    public static byte[] byteTable5;
    public static byte[] byteTable6;
    public static byte[] byteTable7;
    public static byte[] byteTable8;
    public static byte[] byteTable9;
    public static byte[] byteTable10;
    public static short[] shortTable8;
    public static short[] shortTable9;
    public static short[] shortTable10;
    public static String[] stringTable3;
    public static byte[] byteTable11;
    public static short[] shortTable11;
    public static byte[] byteTable12;
    public static byte[][] byteGrid2;
    public static short[] shortTable12;
    public static short[][] shortGrid2;
    public static short[] shortTable13;
    public static byte[] byteTable13;
    public static int[] intTable2;
    public static byte[] byteTable14;
    public static String[] stringTable4;
    public static int[] intTable3;
    public static byte[] byteTable15;
    public static String[] stringTable5;
    public static String[] stringTable6;
    public static byte[] byteTable16;
    public static short[] shortTable14;
    public static byte[] byteTable17;
    public static byte[] byteTable18;
    public static short[] shortTable15;
    public static short[] shortTable16;
    public static String[] stringTable7;
    public static byte[][] byteGrid3;
    public static byte[] byteTable19;
    public static String[] stringTable8;
    public static String[] stringTable9;
    public static String[] stringTable10;
    public static byte[] byteTable20;
    public static byte[] byteTable21;
    public static byte[] byteTable22;
    public static String[] stringTable11;
    public static short[] shortTable17;
    public static String[] stringTable12;
    public static byte[][] byteGrid4;
    public static byte[] byteTable23;
    public static byte[] byteTable24;
    public static short[][] shortGrid3;
    public static byte[] byteTable25;
    public static short[] shortTable18;
    public static String[] stringTable13;
    public static byte[] byteTable26;
    public static String[] stringTable14;
    public static byte[] byteTable27;
    public static byte[] byteTable28;
    public static String[] stringTable15;
    public static String[] stringTable16;
    public static byte[] byteTable29;
    public static byte[] byteTable30;
    public static String[] stringTable17;
    public static byte[] byteTable31;
    public static String[][] stringGrid1;
    public static String[][] stringGrid2;
    public static byte[] byteTable32;
    public static String[] stringTable18;
    public static short[] shortTable19;
    public static byte[] byteTable33;
    public static byte[] byteTable34;
    public static short[][] shortGrid4;
    public static short[][] shortGrid5;
    public static byte[][] byteGrid5;
    public static byte[] byteTable35;
    public static short[][] shortGrid6;
    public static byte[][] byteGrid6;
    public static byte[] byteTable36;
    public static String[] stringTable19;
    public static short[][] shortGrid7;
    public static short[][] shortGrid8;
    public static byte[] byteTable37;
    public static String[] stringTable20;
    public static boolean[] flagTable1;
    public static short[] shortTable20;
    public static short[] shortTable21;
    public static byte[] byteTable38;
    public static String[] stringTable21;
    public static byte[] byteTable39;
    public static String[] stringTable22;
    public static String[] stringTable23;
    public static byte[] byteTable40;
    public static String[] stringTable24;
    public static String[] stringTable25;
    static byte[] byteTable41;
    static byte[] byteTable42;
    static byte[] byteTable43;
    static byte[] byteTable44;
    static byte[] byteTable45;
    static byte[] byteTable46;
    static byte[] byteTable47;
    static byte[] byteTable48;
    public static String rawTeamData;
    public static short[] shortTable22;
    public static short[] shortTable23;
    public static short[] shortTable24;
    public static byte byteValue1;
    public static byte byteValue2;
    public static boolean flag1;
    public static boolean flag2;
    public static boolean showSettings;
    public static boolean showSettingsAlt;
    public static short[] shortTable25;
    public static short shortValue1;
    private static String uiPosData;
    
    /**
     * Linear search for the first byte equal to value; value is an int, so a byte is compared
     * after sign extension and 200 never matches any byte. Returns -1 for a null array, an empty
     * array or no match.
     */
    public static short indexOfByte(final byte[] bytes, final int value) {
        for (short index = 0; bytes != null && index < bytes.length; ++index) {
            if (bytes[index] == value) {
                return index;
            }
        }
        return -1;
    }
    
    /**
     * Same search over shorts: the first matching index, or -1 for null, empty or no match.
     */
    public static short indexOfShort(final short[] values, final int value) {
        for (short index = 0; values != null && index < values.length; ++index) {
            if (values[index] == value) {
                return index;
            }
        }
        return -1;
    }
    
    /**
     * Builds the party from the team list and then drops the raw text, so a second call finds null
     * data. With no team list the old party is kept.
     */
    public static void loadTeamData() {
        final short[] teams;
        if ((teams = BoolParser.parseShorts(GameData.rawTeamData, "team")) != null) {
            GameLoop.party = new Actor[teams.length];
            for (int i = 0; i < teams.length; ++i) {
                GameLoop.party[i] = new PartyMember(teams[i], 0, 0, 0);
            }
        }
        // The finished-event value is read even if no team list was found.
        GameLoop.finishedEvent = BoolParser.parseInt(GameData.rawTeamData, "finishedEvent");
        GameData.rawTeamData = null;
    }
    
    /**
     * Layout text is read whole once; getUiPosition reads from it later, so this call must come
     * first.
     */
    public static void loadUiPositions() {
        GameData.uiPosData = BoolParser.readResource("/data/uiPos.txt");
    }
    
    /**
     * Returns the text between "name:" and "nameEnd"; for example, name "menu" reads between
     * "menu:" and "menuEnd".
     */
    public static String getUiPosition(final String name) {
        return BoolParser.extractBetween(GameData.uiPosData, new StringBuffer().append(name).append(":").toString(), new StringBuffer().append(name).append("End").toString());
    }
}

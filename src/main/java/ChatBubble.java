/*
 * Shows one modal dialog at a time: a speech bubble with an optional speaker name and face, or a
 * list of choices. show builds it, and the constructor stores it in the static instance that
 * render, onKeyPressed and onKeyEvent then use. close drops the instance and first passes key 3 to
 * the world when there is one. Speech text may start with a speaker id and a dot; if that speaker
 * is on screen, the bubble sits above or below them with a pointer, and otherwise it is a
 * three-line box at the bottom. A choice list reports the chosen label to the world before it
 * closes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChatBubble
{
    /**
     * 0 for speech and 2 for choices. The constructor turns type 1 into 0 once it is built, so
     * after that the two differ only in the corner image.
     */
    private byte type;
    private short left;
    private short top;
    private short width;
    private short height;
    private boolean hasPointer;
    /**
     * The left half of the screen uses 1 (above) and 3 (below); the right half uses 0 (above) and
     * 2 (below).
     */
    private byte pointerDirection;
    /**
     * Set together with the direction (20 to 40) and passed to DialogFrame and drawBubbleCorner;
     * it stays 0 when there is no pointer.
     */
    private int pointerLength;
    /**
     * The screen point the pointer aims at: the speaker's map position converted by WorldMap,
     * moved down by half of sprite bounds entry 3 when the bubble goes below.
     */
    private short anchorX;
    private short anchorY;
    private short speakerId;
    private String speakerName;
    private Image faceImage;
    private MessageText textBox;
    private ItemList choiceMenu;
    private DialogFrame frame;
    private Image bubbleCorner;
    /**
     * The bubble being shown, or null; it is set at the start of the constructor and cleared by
     * close.
     */
    private static ChatBubble instance;

    private ChatBubble(byte type, String[] texts)
    {
        // Any popup GameScene holds is dropped as this bubble becomes the current one.
        GameScene.activePopup = null;
        instance = this;
        this.type = type;
        if (this.type != 0 && this.type != 1)
        {
            if (this.type == 2)
            {
                // The choice box is three lines plus 10 px padding, full width less 3 px margins,
                // 3 px above the bottom. For example, lineHeight 16 on a 240x320 screen gives
                // height 58, top 259 and width 234.
                this.height = (short) (GraphicsUtil.lineHeight * 3 + 10);
                this.top = (short) (AppState.instance.height - this.height - 3);
                this.left = 3;
                this.width = (short) (AppState.instance.width - (this.left << 1));
                if (texts != null)
                {
                    this.choiceMenu = new ItemList((byte) 0, this.left + 5, this.top + 5, this.width - 10,
                            this.height - 10, 0, GraphicsUtil.lineHeight, 17);
                    this.choiceMenu.setItems(texts);
                    this.type = 2;
                }
                else
                {
                    // With no choices close runs and clears this bubble, so nothing is left showing.
                    System.out.println("\u9009\u62e9\u5185\u5bb9\u4e3a\u7a7a\uff01");
                    close();
                }
                this.frame = new DialogFrame(2, this.left, this.top, this.width, this.height, 3);
            }
        }
        else
        {
            String text;
            int sep;
            // Speech may read "<id>.<text>": "12.Hello" gives speakerId 12 and the text "Hello".
            // With no dot, the whole string is shown and speakerId stays 0. A null first entry
            // skips this and reaches the null check below.
            if ((text = texts[0]) != null && (sep = text.indexOf(".")) >= 0)
            {
                this.speakerId = BoolParser.parseShort(text.substring(0, sep));
                short speakerFound = GameData.indexOfShort(WorldMap.speakerIds, this.speakerId);
                text = text.substring(sep + 1);
                // A name and face are looked up only for ids listed in WorldMap.speakerIds; an
                // empty face name means no face image.
                if (speakerFound >= 0)
                {
                    this.speakerName = WorldMap.getSpeakerName(this.speakerId);
                    short faceIndex;
                    if ((faceIndex = GameData.indexOfShort(WorldMap.speakerIds, this.speakerId)) >= 0
                            && !WorldMap.faceNames[faceIndex].equals(""))
                    {
                        this.faceImage = AssetLoader.loadImage(null,
                                new StringBuffer().append("/face/").append(WorldMap.faceNames[faceIndex]).toString(),
                                0, true);
                    }
                }
            }
            if (text == null)
            {
                System.out.println("\u5bf9\u8bdd\u5185\u5bb9\u4e3a\u7a7a\uff01");
                close();
                return;
            }
            // The bubble points at the speaker only when that character is found and its map
            // position lies inside the visible screen rectangle, edges included.
            Character actor = GameScene.findCharacterById(this.speakerId);
            int onScreen = 0;
            if (actor != null)
            {
                short[] origin = WorldMap.getScreenOrigin();
                if (actor.posX >= origin[0] && actor.posX <= origin[0] + AppState.instance.width
                        && actor.posY >= origin[1] && actor.posY <= origin[1] + AppState.instance.height)
                {
                    onScreen = 1;
                }
            }
            if (onScreen != 0)
            {
                // A pointer bubble is two lines plus 10 px padding, with 15 px side margins.
                this.height = (short) ((GraphicsUtil.lineHeight << 1) + 10);
                this.top = 0;
                this.left = 15;
                this.width = (short) (AppState.instance.width - (this.left << 1));
                this.anchorX = WorldMap.toScreenX(actor.posX);
                this.anchorY = WorldMap.toScreenY(actor.getScreenY());
                if (this.type == 0)
                {
                    this.bubbleCorner = AssetLoader.loadImage(null, "/sys/chatcor.png", 1, true);
                }
                else if (this.type == 1)
                {
                    this.bubbleCorner = AssetLoader.loadImage(null, "/sys/chatcor2.png", 1, true);
                }
                // faceH is the room needed above the anchor: the face height, or the bubble's own
                // height when there is no face.
                int faceH = this.faceImage != null ? this.faceImage.getHeight() : (int) this.height;
                // The left half includes the centre. The bubble goes above when the space over the
                // corner's half height is at least faceH. For example, anchorY 100, corner height
                // 10 and height 42 give 95 >= 42, so top = 95 - 42 + 1 = 54 and the bubble ends
                // just over the corner.
                if (this.anchorX <= AppState.instance.width / 2)
                {
                    if (this.anchorY - this.bubbleCorner.getHeight() / 2 >= faceH)
                    {
                        this.pointerDirection = 1;
                        this.pointerLength = 36;
                        this.top = (short) (this.anchorY - this.bubbleCorner.getHeight() / 2
                                - this.height + 1);
                    }
                    else
                    {
                        this.pointerDirection = 3;
                        this.pointerLength = 20;
                        // Below the speaker, the anchor drops by half of sprite bounds entry 3,
                        // and the bubble starts just under the corner.
                        this.anchorY += actor.sprite.getBounds()[3] / 2;
                        this.top = (short) (this.anchorY + this.bubbleCorner.getHeight() / 2 - 1);
                    }
                }
                else if (this.anchorY - this.bubbleCorner.getHeight() / 2 >= faceH)
                {
                    this.pointerDirection = 0;
                    this.pointerLength = 40;
                    this.top = (short) (this.anchorY - this.bubbleCorner.getHeight() / 2
                            - this.height + 1);
                }
                else
                {
                    this.pointerDirection = 2;
                    this.pointerLength = 24;
                    this.anchorY += actor.sprite.getBounds()[3] / 2;
                    this.top = (short) (this.anchorY + this.bubbleCorner.getHeight() / 2 - 1);
                }
                this.hasPointer = true;
                this.frame = new DialogFrame(1, this.left, this.top, this.width, this.height, this.pointerLength);
            }
            else
            {
                this.height = (short) (GraphicsUtil.lineHeight * 3 + 10);
                this.top = (short) (AppState.instance.height - this.height - 3);
                this.left = 3;
                this.width = (short) (AppState.instance.width - (this.left << 1));
                this.hasPointer = false;
                this.frame = new DialogFrame(1, this.left, this.top, this.width, this.height, 3);
            }
            StringBuffer buffer = new StringBuffer();
            // With a known speaker, the text starts with the name inside a <0xffff00 ...> tag
            // followed by a full-width colon.
            if (this.speakerName != null)
            {
                buffer.append(new StringBuffer().append("<0xffff00").append(this.speakerName).append(">\uff1a")
                        .toString());
            }
            buffer.append(text);
            // The text box moves right and narrows by the face width, so the face drawn at the
            // box's lower-left corner does not cover the text.
            byte faceW = 0;
            byte textW = 0;
            if (this.faceImage != null)
            {
                faceW = textW = (byte) this.faceImage.getWidth();
            }
            this.textBox = new MessageText((byte) 3, this.left + faceW + 5, this.top, this.width - textW - 10,
                    this.height, 5);
            this.textBox.addLine(buffer.toString(), "|", 20, 16448250, 1251875);
            // From here on, type 1 behaves like 0 in key handling and rendering.
            this.type = 0;
        }
    }

    /**
     * Keys count only once the frame reports it is open. For speech, only CONFIRM, 8 and 51 count:
     * they go to the text box while it still has text to show, and close the bubble once it is
     * finished. For choices, 6 and 1 move the selection, and the confirm keys pick an item and
     * close.
     */
    private void processKey(int keyCode)
    {
        if (this.frame.isOpen())
        {
            if (this.type == 0)
            {
                if (keyCode != KeyCodes.CONFIRM && keyCode != 8 && keyCode != 51)
                {
                    return;
                }
                if (!this.textBox.isFinished())
                {
                    this.textBox.handleKey(keyCode);
                    return;
                }
            }
            else
            {
                if (this.type != 2)
                {
                    return;
                }
                if (keyCode == 6 || keyCode == 1)
                {
                    this.choiceMenu.handleKey(keyCode, true);
                    return;
                }
                if (keyCode != KeyCodes.CONFIRM && keyCode != 8 && keyCode != 51)
                {
                    return;
                }
                // The choice goes to the world only if one exists; close checks it too.
                if (AppState.instance.gameScene.world != null)
                {
                    AppState.instance.gameScene.world.select(this.choiceMenu.getSelectedItem());
                }
            }
            close();
        }
    }

    public static void render(Graphics graphics)
    {
        if (instance != null)
        {
            // The frame is drawn on every call, but its contents only once it reports open.
            instance.frame.render(graphics);
            if (instance.frame.isOpen())
            {
                if (instance.type == 0)
                {
                    instance.textBox.render(graphics);
                    if (instance.hasPointer)
                    {
                        BoolParser.drawBubbleCorner(graphics, instance.bubbleCorner,
                                instance.bubbleCorner.getWidth() / 2, instance.bubbleCorner.getHeight() / 2,
                                instance.pointerDirection, instance.anchorX, instance.anchorY, instance.pointerLength);
                    }
                    if (instance.faceImage != null)
                    {
                        // Anchor 36 is Graphics.BOTTOM|LEFT, so the face stands on the bubble's
                        // bottom edge, 1 px inside its left side and bottom.
                        graphics.drawImage(instance.faceImage, instance.left + 1,
                                instance.top + instance.height - 1, 36);
                        return;
                    }
                }
                else if (instance.type == 2)
                {
                    instance.choiceMenu.draw(graphics);
                }
            }
        }
    }

    public static void onKeyPressed(int keyCode)
    {
        if (instance != null)
        {
            instance.processKey(keyCode);
        }
    }

    /**
     * While speech is showing, any such event acts like key 8, one of the confirm keys, so it
     * advances or closes the text. extra is ignored, and choice lists do not react.
     */
    public static void onKeyEvent(int keyCode, int extra)
    {
        ChatBubble current;
        if (instance != null && (current = instance).type == 0)
        {
            current.processKey(8);
        }
    }

    public static void show(byte type, String[] texts)
    {
        // The bubble stores itself as it is built, so one that closes while built is not kept.
        new ChatBubble(type, texts);
    }

    public static boolean isShowing()
    {
        if (instance != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Clearing instance is what ends the bubble, since render and the key hooks do nothing without
     * it. The world, if present, is sent key 3 first.
     */
    private static void close()
    {
        if (AppState.instance.gameScene.world != null)
        {
            AppState.instance.gameScene.world.handleKey(3);
        }
        instance = null;
    }
}

/*
 * In-game menu screen with two states: 0 shows a list whose entries depend on the game mode and
 * settings, and 1 shows whatever the selected entry opened. paint and handleKey both decide what
 * is open by comparing the selected label string, so each label must match exactly in the
 * constructor, paint and handleKey. Save slots, tips and settings are separate screens given this
 * one as owner, and onReturn discards them and goes back to state 0. The credits text from
 * chapter.txt and the time view are drawn here and left with BACK.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends BaseScreen implements Callback
{
    private byte state;
    private ItemList menu;
    private MessageText storyBox;
    private SettingsMenu settingsScreen;
    private HelpScreen tipsScreen;
    private SaveSlotPanel saveScreen;

    public MainMenuScreen()
    {
        // The menu box keeps a 10 px gap inside the margins, and its width mirrors the left inset:
        // margin 5 on a 240 px screen gives x 15 and width 210.
        int menuX = getLeftMargin() + 10;
        int menuW = AppState.instance.width - (menuX << 1);
        int menuY = getTopMargin() + 10;
        int menuH = AppState.instance.height - menuY - getBottomBarHeight() - 10;
        byte titleHeight = getTitleHeight();
        // textY is passed as the text box's height: the screen height less the bottom bar, the
        // title height and 5 px.
        int textY = AppState.instance.height - getBottomBarHeight() - getTitleHeight() - 5;

        String[] items = null;
        // Mode 0 starts with the entry that opens slot panel 1. Mode 2 starts with the entry that
        // asks confirmation 5 plus the time-view entry, and mode 1 with the confirmation-5 entry
        // only. The optional entries follow, and the last three entries are always present.
        if (GameLoop.isMode(0))
        {
            items = Utils.append(null, "m\u1edf l\u01b0u tr\u1eef");
        }
        else if (GameLoop.isMode(2))
        {
            items = Utils.append(
                    Utils.append(null, "T\u1ea3i l\u00ean \u0111i\u1ec3m"),
                    "th\u1eddi gian th\u1eed th\u00e1ch");
        }
        else if (GameLoop.isMode(1))
        {
            items = Utils.append(null, "T\u1ea3i l\u00ean \u0111i\u1ec3m");
        }
        // The settings entry appears only when music or sound is supported; the profile entry
        // appears only with Constants.hasProfile.
        if (GameData.musicSupported || GameData.soundSupported)
        {
            items = Utils.append(items, "C\u00e0i \u0111\u1eb7t tr\u00f2 ch\u01a1i");
        }
        if (Constants.hasProfile)
        {
            items = Utils.append(items, "L\u01b0u tr\u1eef h\u1ed3 s\u01a1");
        }
        String[] menuItems;
        menuItems = Utils.append(
                Utils.append(
                        Utils.append(items, "M\u1eb9o tr\u00f2 ch\u01a1i"),
                        "nh\u00e2n vi\u00ean s\u1ea3n xu\u1ea5t"),
                "Tranh ch\u00ednh");
        this.menu = new ItemList((byte) 1, menuX, menuY, menuW, menuH, 5, GraphicsUtil.lineHeight + 10, 17);
        this.menu.setItems(menuItems);
        this.storyBox = new MessageText((byte) 1, menuX, titleHeight, menuW, textY, 0);
        // Credits come from the content block of chapter1 in chapter.txt, one added line per
        // CRLF-separated line.
        String[] lines = BoolParser.extractSection(
                BoolParser.extractBetween(BoolParser.loadText("/data/chapter.txt"), "chapter1:", "chapter1End"),
                "content:", "contentEnd", "\r\n");
        for (int i = 0; i < lines.length; i++)
        {
            this.storyBox.addLine(lines[i], "|", 17, 16777215);
        }
    }

    public final void paint(Graphics graphics)
    {
        drawBackground(graphics);
        drawFrame(graphics, 3);
        if (this.state == 0)
        {
            this.menu.draw(graphics);
            drawBorder(graphics, (byte) 2);
        }
        else if (this.state == 1)
        {
            // Sub-screens that draw themselves return before the border is drawn; only the credits
            // and time views get drawBorder 5.
            if (this.menu.getSelectedItem().equals("m\u1edf l\u01b0u tr\u1eef") ||
                    this.menu.getSelectedItem().equals("L\u01b0u tr\u1eef h\u1ed3 s\u01a1"))
            {
                this.saveScreen.render(graphics);
                return;
            }
            else if (this.menu.getSelectedItem().equals("M\u1eb9o tr\u00f2 ch\u01a1i"))
            {
                this.tipsScreen.render(graphics);
                return;
            }
            else if (this.menu.getSelectedItem().equals("C\u00e0i \u0111\u1eb7t tr\u00f2 ch\u01a1i"))
            {
                this.settingsScreen.paint(graphics);
                return;
            }
            else if (this.menu.getSelectedItem().equals("nh\u00e2n vi\u00ean s\u1ea3n xu\u1ea5t"))
            {
                drawTitle(graphics, "nh\u00e2n vi\u00ean s\u1ea3n xu\u1ea5t");
                this.storyBox.render(graphics);
                // The credits scroll on by one step right after each draw.
                this.storyBox.update();
            }
            else
            {
                // Any other label in state 1 draws nothing more.
                if (!this.menu.getSelectedItem().equals("th\u1eddi gian th\u1eed th\u00e1ch"))
                {
                    return;
                }
                String startText = AssetLoader.formatTime(LoginInfo.getStartTime());
                String nowText = AssetLoader.formatTime(System.currentTimeMillis());
                // If the start label plus its time fits the screen width, both lines are centred
                // on that full width, one blank line apart. Otherwise each label and time get
                // separate lines centred on the start time alone, with a blank line between the
                // pairs. Anchor 20 is Graphics.TOP|LEFT.
                int showStart = AppState.instance.width > GraphicsUtil.font.stringWidth(
                        new StringBuffer().append("Th\u1eddi gian b\u1eaft \u0111\u1ea7u\uff1a").append(startText).toString()) ? 1 : 0;
                short textTop = getTitleHeight();
                drawTitle(graphics, "th\u1eddi gian th\u1eed th\u00e1ch");
                graphics.setColor(16777215);
                if (showStart != 0)
                {
                    short textX = (short) ((AppState.instance.width - GraphicsUtil.font.stringWidth(
                            new StringBuffer().append("Th\u1eddi gian b\u1eaft \u0111\u1ea7u\uff1a").append(startText).toString())) / 2);
                    graphics.drawString(
                            new StringBuffer().append("Th\u1eddi gian b\u1eaft \u0111\u1ea7u\uff1a").append(startText).toString(), textX, textTop, 20);
                    graphics.drawString(
                            new StringBuffer().append("th\u1eddi \u0111i\u1ec3m hi\u1ec7n t\u1ea1i\uff1a").append(nowText).toString(),
                            textX, textTop + (GraphicsUtil.lineHeight << 1), 20);
                }
                else
                {
                    short textX = (short) ((AppState.instance.width - GraphicsUtil.font.stringWidth(startText)) / 2);
                    graphics.drawString("Th\u1eddi gian b\u1eaft \u0111\u1ea7u\uff1a", textX, textTop, 20);
                    graphics.drawString(startText, textX, textTop + GraphicsUtil.lineHeight, 20);
                    graphics.drawString("th\u1eddi \u0111i\u1ec3m hi\u1ec7n t\u1ea1i\uff1a", textX, textTop + GraphicsUtil.lineHeight * 3, 20);
                    graphics.drawString(nowText, textX, textTop + (GraphicsUtil.lineHeight << 2), 20);
                }
            }
            drawBorder(graphics, (byte) 5);
        }
    }

    public final void handleKey(int keyCode)
    {
        if (this.state == 0)
        {
            // Confirm and key 8 open the selected entry; keys 1 and 6 move the selection, BACK
            // closes this screen, and other keys do nothing.
            if (keyCode != KeyCodes.CONFIRM && keyCode != 8)
            {
                if (keyCode == 1 || keyCode == 6)
                {
                    this.menu.handleKey(keyCode, true);
                    return;
                }
                if (keyCode == KeyCodes.BACK)
                {
                    close();
                    return;
                }
            }
            else
            {
                if (this.menu.getSelectedItem().equals("L\u01b0u tr\u1eef h\u1ed3 s\u01a1"))
                {
                    this.saveScreen = new SaveSlotPanel((byte) 0);
                    this.saveScreen.setOwner(this);
                    this.state = 1;
                    return;
                }
                if (this.menu.getSelectedItem().equals("m\u1edf l\u01b0u tr\u1eef"))
                {
                    this.saveScreen = new SaveSlotPanel((byte) 1);
                    this.saveScreen.setOwner(this);
                    this.state = 1;
                    return;
                }
                if (this.menu.getSelectedItem().equals("T\u1ea3i l\u00ean \u0111i\u1ec3m"))
                {
                    // The two confirmation entries only raise a MessageBox (kinds 5 and 2) and
                    // leave the state at 0.
                    MessageBox.showConfirm(
                            "T\u1ea3i l\u00ean th\u00e0nh c\u00f4ng \u0111i\u1ec3m s\u1ebd k\u1ebft th\u00fac " +
                            "th\u1eed th\u00e1ch hi\u1ec7n t\u1ea1i\uff0cB\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn " +
                            "\u0111\u1ec3 t\u1ea3i l\u00ean          kh\u00f4ng\uff1f",
                            (byte) 5);
                    return;
                }
                if (this.menu.getSelectedItem().equals("C\u00e0i \u0111\u1eb7t tr\u00f2 ch\u01a1i"))
                {
                    this.settingsScreen = new SettingsMenu();
                    this.settingsScreen.setOwner(this);
                    this.state = 1;
                    return;
                }
                if (this.menu.getSelectedItem().equals("M\u1eb9o tr\u00f2 ch\u01a1i"))
                {
                    this.tipsScreen = new HelpScreen();
                    this.tipsScreen.setOwner(this);
                    this.state = 1;
                    return;
                }
                // The credits and time views need no sub-screen, so switching to state 1 is
                // enough.
                if (this.menu.getSelectedItem().equals("nh\u00e2n vi\u00ean s\u1ea3n xu\u1ea5t"))
                {
                    this.state = 1;
                    return;
                }
                if (this.menu.getSelectedItem().equals("Tranh ch\u00ednh"))
                {
                    MessageBox.showConfirm(
                            "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n quay l\u1ea1i trang ch\u00ednh kh\u00f4ng\uff1f",
                            (byte) 2);
                    return;
                }
                if (this.menu.getSelectedItem().equals("th\u1eddi gian th\u1eed th\u00e1ch"))
                {
                    this.state = 1;
                    return;
                }
            }
        }
        else if (this.state == 1)
        {
            // In state 1 the selected label still names what is open, because the menu does not
            // move in this state.
            if (this.menu.getSelectedItem().equals("M\u1eb9o tr\u00f2 ch\u01a1i"))
            {
                this.tipsScreen.handleKey(keyCode);
            }
            else if (this.menu.getSelectedItem().equals("nh\u00e2n vi\u00ean s\u1ea3n xu\u1ea5t"))
            {
                if (keyCode == KeyCodes.BACK)
                {
                    // The scrolling text is reset before returning to the menu, so the next visit
                    // starts it over.
                    this.storyBox.reset();
                    this.state = 0;
                }
            }
            else if (this.menu.getSelectedItem().equals("C\u00e0i \u0111\u1eb7t tr\u00f2 ch\u01a1i"))
            {
                this.settingsScreen.handleKey(keyCode);
            }
            else if (this.menu.getSelectedItem().equals("L\u01b0u tr\u1eef h\u1ed3 s\u01a1") ||
                    this.menu.getSelectedItem().equals("m\u1edf l\u01b0u tr\u1eef"))
            {
                this.saveScreen.handleKey(keyCode);
            }
            else if (this.menu.getSelectedItem().equals("th\u1eddi gian th\u1eed th\u00e1ch"))
            {
                if (keyCode == KeyCodes.BACK)
                {
                    this.state = 0;
                }
            }
        }
    }

    /**
     * This class's Callback method: it drops all three sub-screens, whichever was open, and shows
     * the menu again.
     */
    public final void onReturn()
    {
        this.settingsScreen = null;
        this.tipsScreen = null;
        this.saveScreen = null;
        this.state = 0;
    }
}

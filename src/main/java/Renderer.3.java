/*
 * Builds and draws the game's menu screens. showScreen holds the shared lock while it records the
 * screen being left and clears the old lists, keys and header through resetAll. It then fills the
 * header message, soft keys and item lists for the requested screen number, and most cases end by
 * resetting the selection and requesting a background repaint. The draw methods paint inside a 128
 * by 160 clip: a backdrop, a header bar with centered text, log panels taken from logLines, and
 * two tables whose rows come straight from BackEnd.waitingList. Static fields carry all the state
 * between building and drawing: slot visibility flags, the scroll window (frameCounter is the
 * first visible row, actionChoice the selected one) and layout values such as listY, textOffset
 * and columnWidths.
 */
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen state: builds the items and soft keys of each screen and draws
 * the header, the text panels and the table lists.
 */
public class Renderer extends GameScreen implements ServerUrls,
                                                     CommandListener {

    // ── Slot indexes ────────────────────────────────────────────────────────
    public static int focusIndex                       = -1;
    /**
     * focusIndex and these five slot fields map a player index to a screen position for
     * setSlotVisible. A field left at -1 matches no player, because setSlotVisible returns early
     * for slot -1.
     */
    public static int slotB                            = -1;
    public static int slotD                            = -1;
    public static int moveSlot                         = -1;
    public static int messageSlot                      = -1;
    public static int slotG                            = -1;
    /**
     * Number of the screen currently built. It is -1 until the first showScreen call, and
     * showScreen stores it before clearing the old content.
     */
    public static int screenState                      = -1;
    public static int pendingIndex                     = -1;
    /**
     * Written only inside setReadyFlag, under the same lock that showScreen holds. showScreen sets
     * it to true once a screen's content is complete.
     */
    private static boolean readyFlag                   = false;

    // ── Screen content ──────────────────────────────────────────────────────
    public static Image backgroundImage                = null;
    public static MenuItem leftSoftKey                 = null;
    public static MenuItem rightSoftKey                = null;
    public static MenuItem buttonFold                  = null;
    /**
     * Header text. An empty string makes drawHeaderMessage and drawMessage skip the bar and the
     * text. Both call length() on it, so it must not be null.
     */
    public static String message                       = "";
    /**
     * Entries of the current screen. clearLists empties it, and the table methods read entry
     * actionChoice from it to show the selected text.
     */
    public Vector items;
    /**
     * Second list, filled only on screen 11 with two entries. drawTable shows entry rowsShown in
     * the header bar above the hall table.
     */
    public Vector pendingItems;
    private static int messageHeight;
    private static int footerHeight;
    /**
     * Row count that screen 16 uses for its page height, in place of lastTickTime or
     * gridVisibleCount.
     */
    public static int scrollIndex;
    /**
     * Maximum number of rows drawSeats shows at once. A larger item count than this also turns on
     * the scroll bar.
     */
    public static int gridVisibleCount;
    /**
     * Visible row count for the hall table: used by drawTable, and by screen 11 to size the page
     * and scroll step.
     */
    public static int lastTickTime;
    /**
     * Height of the visible list in pixels: rows shown multiplied by buttonBar.cellHeight. Screens
     * 11, 12 and 16 compute it.
     */
    private static int pageHeight;
    /**
     * Derived from the page height and the item count, with integer division, on screens 11, 12
     * and 16.
     */
    private static int scrollStep;
    private static int textOffset;
    /**
     * Index of the first visible list row. Table rows read waitingList[frameCounter + row], and
     * clearLists resets it to 0.
     */
    public static int frameCounter;
    /**
     * Index of the selected item. It is compared with frameCounter + row to highlight a table row,
     * and clearLists resets it to 0.
     */
    public static int actionChoice;
    public static int hiddenCount;
    /**
     * Index into pendingItems for the text in the hall table's header bar. Screen 9 resets it to
     * 0.
     */
    public static int rowsShown;
    /**
     * X position of the header bar in drawMessage. The message text is still centered on the full
     * 128-pixel width, whatever this value is.
     */
    private static int menuX;

    // ── Fonts and sprites ───────────────────────────────────────────────────
    public static MultiFont headerFont                 = null;
    /**
     * Font used by the header, the panels and the tables. Only the two header methods check it for
     * null before drawing.
     */
    public static MultiFont textFont                   = null;
    /**
     * Header bar sprite. Row 0 is drawn behind the message, and its cellHeight sets the list page
     * height.
     */
    public static TileSheet buttonBar                  = null;
    public static TileSheet arrowSprite                = null;
    public static TileSheet bottomPanel                = null;
    /**
     * Its cellWidth serves as the left margin of all three log panels, and the text starts 3
     * pixels to the right of it.
     */
    public static TileSheet centerButton               = null;
    /**
     * Its cellHeight is part of the space drawMenuLabels reserves at the bottom of the screen.
     */
    public static TileSheet blindSprite                = null;
    /**
     * The selected item's text is drawn exitButton.cellHeight + 4 pixels below listY.
     */
    public static TileSheet exitButton                 = null;
    /**
     * Table cell sprite. Frame 0 opens a row, frame 3 fills each column cell, frame 1 follows each
     * column, and frame 2 is drawn over the last frame 1 to close the row. Row 1 marks the
     * highlighted line.
     */
    public static TileSheet buttonPanel                = null;

    /**
     * Screen that was active before the current one. showScreen updates it only on a real change
     * to a screen other than 25.
     */
    public static int previousScreen                   = -1;

    // ── Rendering state flags ──────────────────────────────────────────────
    private static boolean showStatus                  = true;
    private static boolean showTitle                   = true;
    private static boolean showBackground              = true;
    private static boolean showRightSlot               = true;
    private static boolean showRightTopSlot            = true;
    private static boolean showMiddleSlot              = true;
    private static boolean showLeftTopSlot             = true;
    private static boolean showMiddleTopSlot           = true;
    private static boolean showLeftSlot                = true;
    private static boolean showTrail                   = true;
    private static boolean showBottomBar               = true;

    /**
     * resetAll sets this to 14 on every screen change.
     */
    private static int pendingScreen = -1;
    public static boolean dirty = false;

    // ── Shared rendering helpers ───────────────────────────────────────────
    private static StringBuffer textBuffer = new StringBuffer();
    /**
     * Lines shown by the log panels, in order; each panel draws from the last line backwards.
     * drawBottomBar reads the last two entries, so it needs at least two lines.
     */
    private static String[] logLines;
    /**
     * Monitor shared by showScreen and setReadyFlag, so screen content and the ready flag change
     * together.
     */
    private static Object lock = new Object();
    public String[] rowTexts = new String[12];
    /**
     * Top of the list area. The header bar sits buttonBar.cellHeight + 2 pixels above it, and the
     * selected text exitButton.cellHeight + 4 pixels below it.
     */
    private static int listY;
    /**
     * Width of each table column, counted in buttonPanel cells. Header and cell text positions are
     * derived from these counts.
     */
    private static int[] columnWidths;
    /**
     * Height of the box drawBottomBar frames at the bottom of the screen.
     */
    private static int logBoxHeight = 0;
    /**
     * Pixel width of the framed log panels.
     */
    private static int wrapWidth = 0;
    /**
     * Starts at 14. showScreen sets it to 4 on screen 3, and to 34 on screen 9 just before adding
     * the last two items.
     */
    public static int itemMarker = 14;
    public static int listMode = 0;
    /**
     * Set to 22 on screen 7 and 27 on screen 8. resetAll does not clear it, so it keeps the last
     * value set.
     */
    private static int footerRow = 0;
    /**
     * Key code that screen 12 passes as its right soft key.
     */
    private static int tableBackKey = 0;
    public Graphics bufferGraphics;
    private static int lastSelection;
    /**
     * Column titles of the hall table. They are localized once, when the class is initialized, so
     * a later language change does not reach them.
     */
    public static final String[] hallHeaders = {Localizer.getString("stakes"), Localizer.getString("buyin"),
            Localizer.getString("players_short")};
    /**
     * Column titles of the table list that drawSeats draws.
     */
    public static final String[] netHeaders = {"#", Localizer.getString("stakes"), Localizer.getString("players_sm")};

    // ==================== SCREEN MACHINE ====================

    /**
     * Switches to the given screen and builds its soft keys, title and items.
     * Screen 25 does not update the previous screen.
     */
    public void showScreen(int intendedValue) {
        // All screen building runs under lock, so a reader holding the same monitor never sees
        // half-built lists or a ready flag that does not match them.
        synchronized (lock) {
            // Screen 25 is entered without touching previousScreen or cancelling the
            // ProgressTimer, so the back target and the running timer survive it.
            if (intendedValue != 25) {
                // Showing the same screen again keeps previousScreen, so a refresh does not make a
                // screen its own back target.
                if (screenState != intendedValue) {
                    previousScreen = screenState;
                }
                ProgressTimer.cancel();
            }

            // The new number is stored before resetAll, which empties both lists, sets all three
            // keys to -1, clears the message and sets pendingScreen to 14.
            screenState = intendedValue;
            resetAll();

            switch (intendedValue) {
                case 0:
                    setLeftKey("", 16, 2);
                    setMessage(Localizer.getString("enable_sound"));
                    addTextItem(Localizer.getString("yes"), false, 9, 25);
                    addTextItem(Localizer.getString("no"), false, 10, 12);
                    break;
                case 1:
                    setLeftKey("", 16, 2);
                    setMessage(Localizer.getString("exit_midlet"));
                    addTextItem(Localizer.getString("yes"), false, 11, 5);
                    addTextItem(Localizer.getString("no"), false, 12, 3);
                    break;
                case 2:
                    setLeftKey("", 63, 2);
                    // The header is the localized delete word, a space, LobbyState.selectedName
                    // and a question mark.
                    setMessage(new StringBuffer().append(Localizer.getString("delete")).append(" ").append(LobbyState.selectedName).append("?").toString());
                    addTextItem("", false, 63, 5);
                    addTextItem("", false, 61, 3);
                    break;
                case 3:
                    setLeftKey("", 16, 2);
                    setRightKey("", 5, 1);
                    setMessage(Localizer.getString("help"));
                    itemMarker = 4;
                    addTextItem(Localizer.getString("combmenu"), false, 44, 46);
                    addTextItem(Localizer.getString("rules"), false, 91, 45);
                    addTextItem(Localizer.getString("inet"), false, 70, 31);
                    addTextItem(Localizer.getString("controls"), false, 69, 1);
                    addTextItem(Localizer.getString("halls_tables"), false, 126, 20);
                    addTextItem(Localizer.getString("jm"), false, 92, 44);
                    break;
                case 5:
                    GameClient.setMode(-1);
                    setLeftKey("", 16, 2);
                    setRightKey("", 13, 4);
                    setMessage(Localizer.getString("menu"));
                    addTextItem(Localizer.getString("game"), false, 17, 29);
                    addTextItem(Localizer.getString("comm"), false, 20, 18);
                    addTextItem(Localizer.getString("settings"), false, 37, 15);
                    addTextItem(Localizer.getString("help"), false, 1, 8);
                    addTextItem(Localizer.getString("more_g"), false, 30, 43);
                    addTextItem(Localizer.getString("about"), false, 7, 28);
                    break;
                case 6:
                    setLeftKey("", 16, 2);
                    setRightKey("", 8, 1);
                    setMessage(Localizer.getString("game"));
                    addTextItem(Localizer.getString("inet"), false, 3, 31);
                    addTextItem(Localizer.getString("singleplayer"), false, 22, 19);
                    break;
                case 7: {
                    setLeftKey("", 16, 2);
                    setRightKey("", 17, 1);
                    setMessage(Localizer.getString("singleplayer"));
                    addTextItem(Localizer.getString("new_game"), false, 25, 29);
                    // Text is the players label, a colon and the count. The second code is 33 +
                    // tableSize - 1; for example, tableSize 4 gives 36.
                    addTextItem(new StringBuffer().append(Localizer.getString("players")).append(":")
                            .append(BackEnd.tableSize).toString(), false, 26, 33 + BackEnd.tableSize - 1);
                    String difficulty = SettingsStore.getDifficultyName(BackEnd.startingStack);
                    addTextItem(new StringBuffer().append(Localizer.getString("difficulty")).append(":")
                            .append(difficulty).toString(), false, 118, 22);
                    addTextItem(Localizer.getString("high_scores"), false, 119, 2);
                    footerRow = 22;
                    break;
                }
                case 8:
                    setLeftKey("", 16, 2);
                    setRightKey("", 28, 1);
                    setMessage(Localizer.getString("singleplayer"));
                    addTextItem(Localizer.getString("leave_table"), false, 116, 3);
                    addTextItem(Localizer.getString("settings"), false, 37, 15);
                    addTextItem(Localizer.getString("help"), false, 1, 8);
                    addTextItem(Localizer.getString("high_scores"), false, 119, 2);
                    addTextItem(Localizer.getString("recommend"), false, 23, 14);
                    footerRow = 27;
                    break;
                case 9:
                    // The hall screen's header bar starts again at the first pendingItems entry,
                    // and any pending message text is cleared.
                    rowsShown = 0;
                    BackEnd.pendingMessage = "";
                    showBankroll();
                    setLeftKey("", 16, 2);
                    setRightKey("", 17, 1);
                    setMessage(Localizer.getString("inet"));
                    addTextItem(Localizer.getString("lobby"), false, 122, 20);
                    addTextItem(Localizer.getString("messages"), false, 49, 40);
                    addTextItem(Localizer.getString("statistics"), false, 21, 39);
                    addTextItem(Localizer.getString("search"), false, 120, 13);
                    itemMarker = 34;
                    addTextItem(Localizer.getString("jm"), false, 92, 44);
                    addTextItem(Localizer.getString("check_con"), false, 54, 31);
                    break;
                case 10:
                    setLeftKey("", 16, 2);
                    setRightKey("", 28, 1);
                    setMessage(Localizer.getString("inet"));
                    addTextItem(Localizer.getString("table_info"), false, 47, 47);
                    // The chip top-up entry appears only when humanIndex is not -1. limitMode 0 or
                    // 1 chooses its label, both with code 68, and any other mode adds nothing.
                    if (BackEnd.humanIndex != -1) {
                        switch (BackEnd.limitMode) {
                            case 0:
                                addTextItem(Localizer.getString("add_jm"), false, 68, 29);
                                break;
                            case 1:
                                addTextItem(Localizer.getString("add_chips"), false, 68, 29);
                                break;
                            default:
                                break;
                        }
                    }
                    addTextItem(Localizer.getString("leave_table"), false, 116, 42);
                    addTextItem(Localizer.getString("settings"), false, 37, 15);
                    addTextItem(Localizer.getString("help"), false, 1, 8);
                    addTextItem(Localizer.getString("statistics"), false, 21, 39);
                    addTextItem(Localizer.getString("check_con"), false, 54, 31);
                    break;
                case 11:
                    // One header item is added per waitingList entry, all with the same
                    // description text. drawTable takes the columns from waitingList directly and
                    // uses these items only for the text under the table.
                    computeStakeColumnWidths();
                    setLeftKey("", 16, 2);
                    setRightKey("", 34, 1);
                    setMiddleKeyCode(149);
                    setMessage(Localizer.getString("select_hall"));
                    for (int i = 0; i < BackEnd.waitingList.length; i++) {
                        addHeaderItem(Localizer.getString("wl_descr"), false, 124);
                    }
                    // raiseLimit decides the order of the two pending items. Since drawTable shows
                    // pendingItems[rowsShown], with rowsShown 0 a positive limit puts the jm_sm
                    // text in the header bar and otherwise the chips text.
                    if (BackEnd.raiseLimit > 0L) {
                        addPendingItem(Localizer.getString("jm_sm"), false, 152, 44);
                        addPendingItem(Localizer.getString("chipss"), false, 153, 29);
                    } else {
                        addPendingItem(Localizer.getString("chipss"), false, 153, 29);
                        addPendingItem(Localizer.getString("jm_sm"), false, 152, 44);
                    }
                    // For example, lastTickTime 5 and cellHeight 12 give pageHeight 60. With 10
                    // items, scrollStep is 5 * 60 / 10 - 1 = 29.
                    pageHeight = lastTickTime * buttonBar.cellHeight;
                    scrollStep = (lastTickTime * pageHeight / items.size()) - 1;
                    break;
                case 12:
                    computeTableColumnWidths();
                    setLeftKey("", 16, 2);
                    setRightKey("", tableBackKey, 1);
                    setMiddleKeyCode(97);
                    setMessage(Localizer.getString("select_table"));
                    for (int i = 0; i < BackEnd.waitingList.length; i++) {
                        addHeaderItem(Localizer.getString("wl_descr"), false, 42);
                    }
                    // With an empty waiting list a placeholder row is added, so items is never
                    // empty here: the scrollStep division below has a non-zero divisor and
                    // drawSeats has an entry at actionChoice 0.
                    if (BackEnd.waitingList.length == 0) {
                        addHeaderItem("", false, 14);
                    }
                    pageHeight = gridVisibleCount * buttonBar.cellHeight;
                    scrollStep = (gridVisibleCount * pageHeight / items.size()) - 1;
                    break;
                // Screens 13 and 14 return early. They skip resetToFirstItem and set the
                // background request and ready flag themselves.
                case 13:
                    resetGame();
                    setShowBackground(true);
                    setReadyFlag(true);
                    return;
                case 14:
                    BackEnd.clampBetAmount();
                    resetNetState();
                    resetMenuState();
                    setShowBackground(true);
                    setReadyFlag(true);
                    return;
                // Screen 15 sets its keys and flags, then refreshes the action choices for the
                // current game phase, and still reaches the common tail.
                case 15:
                    setLeftKey("", 49, 0);
                    setRightKey("", 27, 6);
                    setMiddleKeyCode(35);
                    setMessage("");
                    setShowBackground(true);
                    setReadyFlag(true);
                    refreshActions(BackEnd.gamePhase);
                    break;
                // Four fixed rows come first (a blank one, new message, new contact, whois), then
                // one row per contact in the order getContactIds returns. The divisor items.size()
                // - 1 is therefore at least 3.
                case 16: {
                    GameClient.seatSelected = MiscUtils.randomInt(3);
                    setRightKey("", 59, 1);
                    setLeftKey("", 89, 13);
                    setMessage(Localizer.getString("contact_list"));
                    addHeaderItem("", false, 6);
                    addHeaderItem(Localizer.getString("new_msg"), false, 62);
                    addHeaderItem(Localizer.getString("new_contact"), false, 58);
                    addHeaderItem(Localizer.getString("whois"), false, 90);
                    Vector vec = LobbyState.getContactIds();
                    for (int k = 0; k < vec.size(); k++) {
                        addHeaderItem(LobbyState.getContact(((Integer) vec.elementAt(k)).intValue()).name, false, 50);
                    }
                    Object obj = null;
                    pageHeight = scrollIndex * buttonBar.cellHeight;
                    scrollStep = (scrollIndex * pageHeight / (items.size() - 1)) - 1;
                    // Screen 16 returns without resetToFirstItem, so it calls updateSelection here
                    // instead.
                    updateSelection();
                    setShowBackground(true);
                    setReadyFlag(true);
                    return;
                }
                // Only the middle key is set. Resetting left the side keys at -1 and the header
                // empty.
                case 17:
                    setMiddleKeyCode(35);
                    break;
                case 19:
                    setLeftKey("", 16, 2);
                    setRightKey("", 8, 1);
                    setMessage(Localizer.getString("comm"));
                    addTextItem(Localizer.getString("messages"), false, 49, 40);
                    addTextItem(Localizer.getString("forum"), false, 67, 17);
                    addTextItem(Localizer.getString("recommend"), false, 23, 14);
                    break;
                case 20:
                    setLeftKey("", 16, 2);
                    setRightKey("", 80, 1);
                    setMessage(Localizer.getString("settings"));
                    addTextItem(Localizer.getString("sound"), false, 40, 25);
                    addTextItem(Localizer.getString("vibra"), false, 74, 0);
                    // The light entry is added only when backlightMode is not 0, and its second
                    // code is 26 or 3 depending on isSecondFlag.
                    if (GameClient.backlightMode != 0) {
                        addTextItem(Localizer.getString("light"), false, 83, SettingsStore.isSecondFlag() ? 26 : 3);
                    }
                    addTextItem(Localizer.getString("name"), false, 84, 10);
                    addTextItem(Localizer.getString("serverA"), false, 87, 31);
                    break;
                case 21: {
                    setLeftKey("", 16, 2);
                    setRightKey("", 81, 1);
                    setMessage(Localizer.getString("sound"));
                    // Channels 3, 1 and 0 feed the message, move and volume rows. Each row shows
                    // the level name for the stored value after a colon.
                    String messageVolume = SettingsStore.getLevelName(AudioController.getVolume(3));
                    addTextItem(new StringBuffer().append(Localizer.getString("message")).append(":")
                            .append(messageVolume).toString(), false, 51, 40);
                    String moveVolume = SettingsStore.getLevelName(AudioController.getVolume(1));
                    addTextItem(new StringBuffer().append(Localizer.getString("move")).append(":")
                            .append(moveVolume).toString(), false, 72, 25);
                    String volume = SettingsStore.getLevelName(AudioController.getVolume(0));
                    addTextItem(new StringBuffer().append(Localizer.getString("volume")).append(":")
                            .append(volume).toString(), false, 75, 25);
                    break;
                }
                case 22: {
                    setLeftKey("", 16, 2);
                    setRightKey("", 81, 1);
                    setMessage(Localizer.getString("vibra"));
                    // Vibration has only the message (3) and move (1) channels.
                    String messageVibrate = SettingsStore.getLevelName(AudioController.getVibrate(3));
                    addTextItem(new StringBuffer().append(Localizer.getString("message")).append(":")
                            .append(messageVibrate).toString(), false, 76, 40);
                    String moveVibrate = SettingsStore.getLevelName(AudioController.getVibrate(1));
                    addTextItem(new StringBuffer().append(Localizer.getString("move")).append(":")
                            .append(moveVibrate).toString(), false, 77, 25);
                    break;
                }
                case 26:
                    rebuildMenu();
                    break;
                // Unknown screen numbers keep the cleared state and still pass through the common
                // tail.
                default:
                    break;
            }
            // Common tail: select the first item, request a background repaint, and mark the
            // screen ready.
            resetToFirstItem();
            setShowBackground(true);
            setReadyFlag(true);
            return;
        }
    }

    // ==================== VISIBILITY & RENDERING FLAGS ====================

    public static void setReadyFlag(boolean value) {
        synchronized (lock) {
            // Shares lock with showScreen, so a flag change waits for any screen build in
            // progress.
            readyFlag = value;
        }
    }

    public static void setShowStatus(boolean value) {
        showStatus = value;
    }

    public static void setShowTrail(boolean value) {
        showTrail = value;
    }

    public static void setShowBackground(boolean value) {
        showBackground = value;
    }

    public static void setShowTitle(boolean value) {
        showTitle = value;
    }

    public static void setShowRightSlot(boolean value) {
        showRightSlot = value;
    }

    public static void setShowRightTopSlot(boolean value) {
        showRightTopSlot = value;
    }

    public static void setShowMiddleSlot(boolean value) {
        showMiddleSlot = value;
    }

    public static void setShowMiddleTopSlot(boolean value) {
        showMiddleTopSlot = value;
    }

    public static void setShowLeftTopSlot(boolean value) {
        showLeftTopSlot = value;
    }

    public static void setShowLeftSlot(boolean value) {
        showLeftSlot = value;
    }

    /**
     * Turns on all six positional slot flags. Status, title, trail and bottom bar are left
     * unchanged.
     */
    public static void showAllSlots() {
        setShowMiddleTopSlot(true);
        setShowLeftTopSlot(true);
        setShowLeftSlot(true);
        setShowRightTopSlot(true);
        setShowRightSlot(true);
        setShowMiddleSlot(true);
    }

    public static void setShowBottomBar(boolean value) {
        showBottomBar = value;
    }

    /**
     * Sets visibility for the player slot whose index matches the given one.
     */
    public static void setSlotVisible(int slot, boolean visible) {
        // The else-if chain means only the first field that equals slot is used. For example, if
        // moveSlot and slotB both hold 2, only the middle-top flag changes. An index matching no
        // field is ignored.
        if (slot == -1) return;
        if (slot == moveSlot)       setShowMiddleTopSlot(visible);
        else if (slot == messageSlot) setShowLeftTopSlot(visible);
        else if (slot == slotG)       setShowLeftSlot(visible);
        else if (slot == focusIndex)  setShowRightTopSlot(visible);
        else if (slot == slotB)       setShowRightSlot(visible);
        else if (slot == slotD)       setShowMiddleSlot(visible);
    }

    // ==================== BACKDROP ====================

    private void drawBackdrop(Graphics g) {
        // A loaded image is placed using MiscUtils.halfDifference of the screen and image sizes.
        // Anchor 20 is TOP | LEFT in MIDP Graphics.
        if (backgroundImage != null) {
            g.setClip(0, 0, 128, 160);
            g.drawImage(backgroundImage,
                    MiscUtils.halfDifference(128, backgroundImage.getWidth()),
                    MiscUtils.halfDifference(160, backgroundImage.getHeight()), 20);
        } else {
            // Without an image the plain fill is used, and it paints only while showBackground is
            // set.
            drawDefaultBackground(g);
        }
        // The clip is reset so later drawing is not limited by any clip left from before.
        g.setClip(0, 0, 128, 160);
    }

    private static void drawDefaultBackground(Graphics g) {
        // Paints once per request, because showBackground is cleared at the end. Each repaint also
        // re-enables every slot flag, status and title, and sets the ready flag.
        if (showBackground) {
            g.setClip(0, 0, 128, 160);
            // Same fill color as the log panels and the table footer band.
            g.setColor(479073);
            g.fillRect(0, 0, 128, 160);
            setReadyFlag(true);
            // Each player index goes through setSlotVisible, and showAllSlots then sets all six
            // slot flags regardless.
            for (int i = 0; i < BackEnd.players.length; i++) {
                setSlotVisible(i, true);
            }
            setShowStatus(true);
            showAllSlots();
            setShowTitle(true);
            setShowBackground(false);
        }
    }

    // ==================== RESET METHODS ====================

    private synchronized void resetAll() {
        // Runs synchronized on this while showScreen already holds lock, so both monitors are held
        // during a screen switch.
        clearLists();
        setRightKey("", -1, -1);
        setLeftKey("", -1, -1);
        setMiddleKeyCode(-1);
        setMessage("");
        pendingScreen = 14;
    }

    /**
     * The layout is recalculated after the lists are emptied. Selection and scroll window return
     * to the top, and lastSelection becomes -1.
     */
    private synchronized void clearLists() {
        items.removeAllElements();
        pendingItems.removeAllElements();
        recalculateLayout();
        actionChoice = 0;
        frameCounter = 0;
        hiddenCount = 0;
        lastSelection = -1;
    }

    public static void setBackgroundImage(Image img) {
        // A null image keeps the current one, but the ready flag is still set.
        if (img != null) backgroundImage = img;
        setReadyFlag(true);
    }

    // ==================== HEADER MESSAGE ====================

    private static void setMessage(String s) {
        // The layout is recalculated each time the header text changes, including when resetAll
        // clears it.
        message = s;
        recalculateLayout();
    }

    /**
     * The bar sits buttonBar.cellHeight + 2 pixels above listY, and the text is placed textOffset
     * pixels below the bar's top. An empty message draws nothing, but the clip is still reset.
     */
    private static void drawHeaderMessage(Graphics g) {
        g.setClip(0, 0, 128, 160);
        if (message.length() > 0) {
            buttonBar.setRow(0);
            buttonBar.draw(g,
                    MiscUtils.halfDifference(128, buttonBar.cellWidth),
                    listY - buttonBar.cellHeight - 2);
            if (textFont != null) {
                textFont.drawString(g,
                        MiscUtils.halfDifference(128, textFont.stringWidth(message)),
                        listY - buttonBar.cellHeight - 2 + textOffset, message);
            }
        }
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Draws the bar at the top of the screen at menuX, with the text at y = textOffset.
     */
    private static void drawMessage(Graphics g) {
        if (message.length() > 0) {
            buttonBar.setRow(0);
            buttonBar.draw(g, menuX, 0);
            if (textFont != null) {
                textFont.drawString(g,
                        MiscUtils.halfDifference(128, textFont.stringWidth(message)),
                        textOffset, message);
            }
        }
        g.setClip(0, 0, 128, 160);
    }

    // ==================== MULTILINE TEXT PANELS ====================

    // Draws the last log lines from the bottom of the screen upwards.
    private static void drawMenuLabels(Graphics g) {
        // For example, descent 4 and blindSprite.cellHeight 10 give topY = 160 - 8 - 1 - 2 - 10 -
        // 2 = 137. Lines step by descent + 1 = 5 from y 155, so rows at 155, 150, 145 and 140 are
        // drawn, and the loop stops at 135.
        int topY = 160 - 2 * textFont.getDescent() - 1 - 2 - blindSprite.cellHeight - 2;
        g.setColor(479073);
        g.fillRect(0, topY, 128, 160 - topY);
        int lineY = 160 - textFont.getDescent() - 1;
        int line = logLines.length - 1;
        // The number of lines is set by the space, not by logLines, so logLines needs at least as
        // many entries as rows fit.
        for (; lineY > topY; lineY -= textFont.getDescent() + 1) {
            textFont.drawString(g, centerButton.cellWidth + 3, lineY, logLines[line]);
            line--;
        }
        // Continuing the example, the loop ends at lineY 135, so the frame starts at 135 + 3 =
        // 138.
        int boxY = lineY + (textFont.getDescent() - 1);
        g.setColor(16777215);
        g.drawRect(centerButton.cellWidth, boxY, wrapWidth - 1, 160 - boxY - 1);
        setShowTitle(false);
    }

    // Draws all log lines in a framed box sized to fit them.
    private static void drawMenuLabelsUp(Graphics g) {
        int startY = 160 - textFont.getDescent() - 1;
        int i = logLines.length - 1;
        // The frame grows with the line count. For example, 3 lines with descent 4 give topY = 155
        // - 15 + 3 = 143.
        int topY = startY - logLines.length * (textFont.getDescent() + 1) + textFont.getDescent() - 1;
        g.setColor(479073);
        g.fillRect(centerButton.cellWidth, topY, wrapWidth, 160 - topY);
        g.setColor(16777215);
        g.drawRect(centerButton.cellWidth, topY, wrapWidth - 1, 160 - topY - 1);
        // Stops at the first log line or at the top of the screen, whichever comes first.
        for (; startY > 0 && i >= 0; i--, startY -= textFont.getDescent() + 1) {
            textFont.drawString(g, centerButton.cellWidth + 3, startY, logLines[i]);
        }
        int textRawY = startY + (textFont.getDescent() - 1);
        setShowTitle(false);
    }

    // Draws the last two log lines in a framed box at the bottom.
    private static void drawBottomBar(Graphics g) {
        // For example, logBoxHeight 20 gives topY 141. The frame starts one pixel above that, and
        // the second line is drawn descent + 1 pixels below the first.
        int topY = 160 - logBoxHeight + 1;
        g.setColor(479073);
        g.fillRect(centerButton.cellWidth + 1, topY - 1 + 1, wrapWidth - 2, 160 - topY - 1);
        g.setColor(16777215);
        g.drawRect(centerButton.cellWidth, topY - 1, wrapWidth - 1, 160 - topY);
        textFont.drawString(g,
                centerButton.cellWidth + 3, topY, logLines[logLines.length - 2]);
        int textRawY = topY + (textFont.getDescent() + 1);
        textFont.drawString(g,
                centerButton.cellWidth + 3, textRawY, logLines[logLines.length - 1]);
        setShowTitle(false);
    }

    // ==================== TABLE RENDERING ====================

    // Draws the hall list as a table with a header row, the selected item's
    // text below it and the pending item's text above it.
    private void drawTable(Graphics g) {
        // Rows shown are the smaller of lastTickTime and the waiting list length.
        int totalLines = (lastTickTime < BackEnd.waitingList.length ? lastTickTime : BackEnd.waitingList.length);
        g.setColor(479073);
        // The band below the list is cleared before the selected text is redrawn into it.
        g.fillRect(0, listY + exitButton.cellHeight + 4, 128, footerHeight);
        int tableStartY = 0 + messageHeight;
        int startX = 0;
        buttonPanel.setFrame(0);
        buttonPanel.draw(g, startX, tableStartY);
        // For example, with columnWidths {3,2,2} and 4-pixel cells: column cells start at 4, 20
        // and 32, frame 1 falls at 16, 28 and 40, and frame 2 then overwrites x 40.
        int x = startX + buttonPanel.cellWidth;
        for (int i = 0; i < columnWidths.length; i++) {
            buttonPanel.setFrame(3);
            for (int j = 0; j < columnWidths[i]; j++) {
                buttonPanel.draw(g, x, tableStartY);
                x += buttonPanel.cellWidth;
            }
            buttonPanel.setFrame(1);
            buttonPanel.draw(g, x, tableStartY);
            x += buttonPanel.cellWidth;
        }
        int lastX = x - buttonPanel.cellWidth;
        buttonPanel.setFrame(2);
        buttonPanel.draw(g, lastX, tableStartY);
        int endX = lastX + buttonPanel.cellWidth;
        setTextBuffer(hallHeaders[0]);
        textFont.drawString(g, buttonPanel.cellWidth, tableStartY + textOffset, textBuffer);
        setTextBuffer(hallHeaders[1]);
        // The column 2 title x is cellWidth * (columnWidths[0] + 2). In the example that is 4 * 5
        // = 20, the first cell of column 2.
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), tableStartY + textOffset, textBuffer);
        setTextBuffer(hallHeaders[2]);
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), tableStartY + textOffset, textBuffer);
        int ry = tableStartY + buttonPanel.cellHeight;
        for (int i1 = 0; i1 < totalLines; i1++) {
            // List index of this row is frameCounter + i1; for example, frameCounter 3 and i1 2
            // give entry 5. Only the entry equal to actionChoice gets row 1.
            if (frameCounter + i1 == actionChoice) {
                buttonPanel.setRow(1);
            } else {
                buttonPanel.setRow(0);
            }
            int rowX = 0;
            buttonPanel.setFrame(0);
            buttonPanel.draw(g, rowX, ry);
            int cx = rowX + buttonPanel.cellWidth;
            for (int j1 = 0; j1 < columnWidths.length; j1++) {
                buttonPanel.setFrame(3);
                for (int cols = 0; cols < columnWidths[j1]; cols++) {
                    buttonPanel.draw(g, cx, ry);
                    cx += buttonPanel.cellWidth;
                }
                buttonPanel.setFrame(1);
                buttonPanel.draw(g, cx, ry);
                cx += buttonPanel.cellWidth;
            }
            int rowLastX = cx - buttonPanel.cellWidth;
            buttonPanel.setFrame(2);
            buttonPanel.draw(g, rowLastX, ry);
            int rowEndX = rowLastX + buttonPanel.cellWidth;
            // Reads waitingList[frameCounter + i1], so frameCounter plus the rows shown must stay
            // within the list.
            String column1 = BackEnd.waitingList[i1 + frameCounter].label;
            textFont.drawString(g, buttonPanel.cellWidth, ry + textOffset, column1);
            String column2 = BackEnd.waitingList[i1 + frameCounter].detail;
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), ry + textOffset, column2);
            clearTextBuffer();
            // The third column is the player count, then the waiting count in parentheses, with a
            // star for marked entries. For example, 4, 2 and marked give "4(2*)".
            textBuffer.append(new StringBuffer().append(BackEnd.waitingList[i1 + frameCounter].playerCount)
                    .append("(").append(BackEnd.waitingList[i1 + frameCounter].waitingCount).toString());
            if (BackEnd.waitingList[i1 + frameCounter].marked) {
                textBuffer.append("*");
            }
            textBuffer.append(")");
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), ry + textOffset, textBuffer);
            ry += buttonPanel.cellHeight;
        }
        // The selected item's description is centered under the table.
        setTextBuffer(((MenuItem) items.elementAt(actionChoice)).text);
        g.setClip(0, 0, 128, 160);
        textFont.drawString(g,
                MiscUtils.halfDifference(128, textFont.stringWidth(textBuffer)),
                listY + exitButton.cellHeight + 4, textBuffer);
        buttonPanel.setRow(0);
        // The scroll bar appears only when there are more items than visible rows.
        if (items.size() > lastTickTime) {
            drawScrollBar(g);
        }
        // The header bar is drawn where drawHeaderMessage places it, but with the current
        // pendingItems text instead of message.
        buttonBar.setRow(0);
        buttonBar.draw(g, MiscUtils.halfDifference(128, buttonBar.cellWidth), listY - buttonBar.cellHeight - 2);
        setTextBuffer(((MenuItem) pendingItems.elementAt(rowsShown)).text);
        textFont.drawString(g,
                MiscUtils.halfDifference(128, textFont.stringWidth(textBuffer)),
                listY - buttonBar.cellHeight - 2 + textOffset, textBuffer);
    }

    // Draws the table list with a header row and the selected item's text below it.
    private void drawSeats(Graphics g) {
        // Same grid as drawTable, but it shows up to gridVisibleCount rows, uses netHeaders, and
        // draws no footer band or header bar.
        int totalLines = (gridVisibleCount < BackEnd.waitingList.length ? gridVisibleCount : BackEnd.waitingList.length);
        int tableStartY = 0 + messageHeight;
        int startX = 0;
        buttonPanel.setFrame(0);
        buttonPanel.draw(g, startX, tableStartY);
        int x = startX + buttonPanel.cellWidth;
        for (int i = 0; i < columnWidths.length; i++) {
            buttonPanel.setFrame(3);
            for (int j = 0; j < columnWidths[i]; j++) {
                buttonPanel.draw(g, x, tableStartY);
                x += buttonPanel.cellWidth;
            }
            buttonPanel.setFrame(1);
            buttonPanel.draw(g, x, tableStartY);
            x += buttonPanel.cellWidth;
        }
        int lastX = x - buttonPanel.cellWidth;
        buttonPanel.setFrame(2);
        buttonPanel.draw(g, lastX, tableStartY);
        int endX = lastX + buttonPanel.cellWidth;
        setTextBuffer(netHeaders[0]);
        textFont.drawString(g, buttonPanel.cellWidth, tableStartY + textOffset, textBuffer);
        setTextBuffer(netHeaders[1]);
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), tableStartY + textOffset, textBuffer);
        setTextBuffer(netHeaders[2]);
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), tableStartY + textOffset, textBuffer);
        int ry = tableStartY + buttonPanel.cellHeight;
        for (int i1 = 0; i1 < totalLines; i1++) {
            if (frameCounter + i1 == actionChoice) {
                buttonPanel.setRow(1);
            } else {
                buttonPanel.setRow(0);
            }
            int rowX = 0;
            buttonPanel.setFrame(0);
            buttonPanel.draw(g, rowX, ry);
            int cx = rowX + buttonPanel.cellWidth;
            for (int j1 = 0; j1 < columnWidths.length; j1++) {
                buttonPanel.setFrame(3);
                for (int cols = 0; cols < columnWidths[j1]; cols++) {
                    buttonPanel.draw(g, cx, ry);
                    cx += buttonPanel.cellWidth;
                }
                buttonPanel.setFrame(1);
                buttonPanel.draw(g, cx, ry);
                cx += buttonPanel.cellWidth;
            }
            int rowLastX = cx - buttonPanel.cellWidth;
            buttonPanel.setFrame(2);
            buttonPanel.draw(g, rowLastX, ry);
            int rowEndX = rowLastX + buttonPanel.cellWidth;
            setTextBuffer(BackEnd.waitingList[i1 + frameCounter].label);
            textFont.drawString(g, buttonPanel.cellWidth, ry + textOffset, textBuffer);
            setTextBuffer(BackEnd.waitingList[i1 + frameCounter].detail);
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), ry + textOffset, textBuffer);
            clearTextBuffer();
            // The third column reads players/maximum(waiting), with a star when markIndex is not
            // -1. For example, 3, 6 and 1 unmarked give "3/6(1)".
            textBuffer.append(new StringBuffer().append(BackEnd.waitingList[i1 + frameCounter].playerCount)
                    .append("/").append(BackEnd.waitingList[i1 + frameCounter].maxPlayers)
                    .append("(").append(BackEnd.waitingList[i1 + frameCounter].waitingCount).toString());
            if (BackEnd.waitingList[i1 + frameCounter].markIndex != -1) {
                textBuffer.append("*");
            }
            textBuffer.append(")");
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), ry + textOffset, textBuffer);
            ry += buttonPanel.cellHeight;
        }
        // The selected item's text goes below the list. On screen 12 with an empty waiting list
        // this is the placeholder row.
        setTextBuffer(((MenuItem) items.elementAt(actionChoice)).text);
        g.setClip(0, 0, 128, 160);
        textFont.drawString(g,
                MiscUtils.halfDifference(128, textFont.stringWidth(textBuffer)),
                listY + exitButton.cellHeight + 4, textBuffer);
        buttonPanel.setRow(0);
        if (items.size() > gridVisibleCount) {
            drawScrollBar(g);
        }
    }
}

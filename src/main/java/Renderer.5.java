/*
 * Draws and drives the menu screens of a card-table client inside a 128 by 160 pixel area. Rows
 * kept in items are laid out using sizes taken from the loaded sprite sheets and font, painted
 * with a frame, scroll bar and soft keys, and hit-tested on pointer taps. Most state is static and
 * shared. recalculateLayout must run after the sprites and font are set, so line counts and footer
 * height exist before any drawing or tapping. frameCounter (the first visible row) and
 * actionChoice (the selected row) tie the painter, the pointer handler and the cursor helpers
 * together, while assignSlots feeds clearSlotFlags, which writes seat states into TableState.
 */
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer extends GameScreen implements ServerUrls, CommandListener {
    /**
     * Seat indexes set by assignSlots, counted round the table from the seat held in slotE; -1
     * means the position is unused at the current table size.
     */
    public static int focusIndex = -1;
    public static int slotB = -1;
    public static int slotD = -1;
    public static int slotE = -1;
    public static int slotF = -1;
    public static int slotG = -1;
    /**
     * Current screen state; onPointerPressed, resetToFirstItem and setSoftKeys all branch on its
     * value.
     */
    public static int screenState = -1;
    public static int auxIndex = -1;
    public static Image backgroundImage = null;
    public static MenuItem leftSoftKey = null;
    public static MenuItem rightSoftKey = null;
    public static MenuItem buttonFold = null;
    /**
     * A non-empty message reserves a header band of height messageHeight in recalculateLayout.
     */
    public static String message = "";
    /**
     * Rows drawn by drawItems and hit-tested by onPointerPressed; indexes into it are absolute,
     * not relative to the scroll position.
     */
    public Vector items;
    public Vector pendingItems;
    private static int headerHeight2;
    private static int messageHeight;
    private static int footerHeight;
    public static int itemSize;
    private static int visibleLineCount;
    public static int listRowCount;
    private static int visibleCount;
    private static int maxVisibleHeight;
    public static int gridVisibleCount;
    public static int sbWidth;
    private static int bottomY;
    /**
     * Index in items of the first visible row; drawItems adds it to each row number to find the
     * item to draw.
     */
    public static int frameCounter;
    /**
     * Absolute index in items of the selected row; drawItems highlights the row whose absolute
     * index equals it.
     */
    public static int actionChoice;
    public static int auxCount;
    private static int menuX;
    public static MultiFont headerFont = null;
    public static MultiFont textFont = null;
    public static TileSheet buttonBar = null;
    public static TileSheet arrowSprite = null;
    public static TileSheet centerButton = null;
    public static TileSheet blindSprite = null;
    public static TileSheet exitButton = null;
    public static TileSheet betBoxSprite = null;
    public static TileSheet buttonPanel = null;
    public static TileSheet checkSprite = null;
    public GameClient g_game = null;
    public static int previousScreen = -1;
    private static String title = "";
    private static String subtitle = "";
    /**
     * showDialog leaves this unchanged when passed 14, and setSoftKeys sets it to 14.
     */
    private static int pendingLayout = -1;
    public static boolean dirty = false;
    /**
     * Fixed-length log buffer filled by pushLogLine, with the oldest line at index 0.
     */
    private static String[] logLines;
    private static Image cachedImage = null;
    private static int listY;
    private static int lineHeight;
    private static int listTopY = 0;
    private static int bottomPadding = 0;
    private static int bottomPadding2 = 0;
    private static int wrapWidth = 0;
    /**
     * Picks the sub-layout for screen state 15 in onPointerPressed: 0 is a button row, 1 a row of
     * up to three blind sprites, and any other value lets taps reach only the soft keys.
     */
    private static int lastIndex;

    /**
     * Draws buttonBar row 1 ending at the y that MiscUtils.halfDifference(160, 0) gives and row 3
     * starting at MiscUtils.average(160, 0), then places s just above that line and s1 just below
     * it, each centred across the 128 pixel width. Both strings must be non-null; empty strings or
     * a missing textFont just skip the text.
     */
    public static void drawHeader(Graphics g, String s, String s1) {
        buttonBar.setRow(1);
        buttonBar.draw(g, menuX, MiscUtils.halfDifference(160, 0) - buttonBar.cellHeight);
        buttonBar.setRow(3);
        buttonBar.draw(g, menuX, MiscUtils.average(160, 0));
        if (textFont != null && s.length() > 0) {
            textFont.drawString(g, MiscUtils.halfDifference(128, textFont.stringWidth(s)), MiscUtils.halfDifference(160, 0) - textFont.getHeight(s), s);
        }
        if (textFont != null && s1.length() > 0) {
            textFont.drawString(g, MiscUtils.halfDifference(128, textFont.stringWidth(s1)), MiscUtils.average(160, 0), s1);
        }
    }

    /**
     * Sets up the soft keys for a new screen after resetLayout. s1 fills the right key and s2 the
     * left key, and a null leaves that key as it was. States 23, 25 and 41 or above are never
     * stored in previousScreen.
     */
    public void setSoftKeys(MenuItem s1, MenuItem s2) {
        resetLayout();
        if (screenState != 23 && screenState != 25 && screenState < 41) {
            previousScreen = screenState;
        }
        if (s1 != null) {
            setRightKey(s1.text, s1.code, s1.param);
        }
        if (s2 != null) {
            setLeftKey(s2.text, s2.code, s2.param);
        }
        pendingLayout = 14;
    }

    // Items are drawn in a 112 pixel wide column starting at x = 8.
    private void drawItems(Graphics g) {
        // Clipping is reset to the full screen so drawFrame can paint the frame above the footer;
        // the clip is then narrowed to the item column so long rows are cut at its edges.
        g.setClip(0, 0, 128, 160);
        drawFrame(g, 0, 0, 128, 160 - footerHeight);
        int i = 10;
        // j is the number of rows drawn, the smaller of visibleLineCount and items.size(). Rows
        // are read at frameCounter + row, so frameCounter + j must not pass the end of items.
        int j = visibleLineCount < items.size() ? visibleLineCount : items.size();
        MultiFont.underline = false;
        g.setClip(8, i, 112, j * lineHeight);
        for (int i1 = 0; i1 < j; i1++) {
            MenuItem item = (MenuItem) items.elementAt(i1 + frameCounter);
            int k1;
            switch (item.type) {
                case 0: {
                    String s = item.text;
                    // Alignment 1 centres in the column, 2 puts the right edge at x = 120 (8 +
                    // 112), 3 indents past a checkSprite cell and one space, and anything else
                    // starts at x = 8.
                    switch (item.align) {
                        case 1:
                            k1 = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(s));
                            break;
                        case 2:
                            k1 = 120 - textFont.stringWidth(s);
                            break;
                        case 3:
                            k1 = 8 + checkSprite.cellWidth + textFont.stringWidth(" ");
                            break;
                        default:
                            k1 = 8;
                            break;
                    }
                    textFont.drawString(g, k1, i, s);
                    break;
                }
                case 1:
                    switch (item.align) {
                        case 1:
                            k1 = 8 + MiscUtils.halfDifference(112, item.sprite.cellWidth);
                            break;
                        case 2:
                            k1 = 120 - item.sprite.cellWidth;
                            break;
                        default:
                            k1 = 8;
                            break;
                    }
                    item.sprite.draw(g, k1, i);
                    break;
                case 2: {
                    // continuation row: find the image item this row belongs to
                    int l2 = i1 + frameCounter;
                    int l1 = 0;
                    MenuItem r1;
                    // Walks back from this row until it meets a row whose type is not 2, counting
                    // the steps in l1. Every run of type 2 rows therefore needs a non-type-2 item
                    // before it in items.
                    for (r1 = (MenuItem) items.elementAt(l2); r1.type == 2; r1 = (MenuItem) items.elementAt(l2)) {
                        l1++;
                        l2--;
                    }
                    // Drawing the owner's image l1 rows higher lets one tall image span its own
                    // row and the continuation rows under it, even after the owner row has
                    // scrolled out of view; the column clip hides the part above the list.
                    r1.sprite.draw(g, MiscUtils.halfDifference(128, r1.sprite.cellWidth), i - l1 * lineHeight);
                    break;
                }
                case 3:
                    // Bet boxes are drawn only when this is not the last visible row.
                    if (i1 < j - 1) {
                        // The box is offset split into betBoxSprite cells, plus two more cells.
                        // For offset 40 and 8 pixel cells that is 5 + 2 = 7 cells, or 56 pixels,
                        // so right alignment gives x = 120 - 56 = 64.
                        int k2 = item.offset / betBoxSprite.cellWidth;
                        switch (item.align) {
                            case 1:
                                k1 = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (k2 + 2));
                                break;
                            case 2:
                                k1 = 120 - betBoxSprite.cellWidth * (k2 + 2);
                                break;
                            default:
                                k1 = 8;
                                break;
                        }
                        drawBetBox(g, item.text, item.offset, k1, i, actionChoice == i1 + frameCounter);
                    }
                    break;
                case 4:
                    // Same width rule and last-row condition as type 3, drawn with drawButtonBox
                    // instead.
                    if (i1 < j - 1) {
                        int j1 = item.offset / betBoxSprite.cellWidth;
                        switch (item.align) {
                            case 1:
                                k1 = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (j1 + 2));
                                break;
                            case 2:
                                k1 = 120 - betBoxSprite.cellWidth * (j1 + 2);
                                break;
                            default:
                                k1 = 8;
                                break;
                        }
                        drawButtonBox(g, item.text, item.offset, k1, i, actionChoice == i1 + frameCounter);
                    }
                    break;
                case 5: {
                    int i2 = item.offset / betBoxSprite.cellWidth;
                    switch (item.align) {
                        case 1:
                            // Centring here also counts the label width, because the check item
                            // draws its text beside the box.
                            k1 = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (i2 + 2) + textFont.stringWidth(item.text));
                            break;
                        case 2:
                            k1 = 120 - betBoxSprite.cellWidth * (i2 + 2);
                            break;
                        default:
                            k1 = 8;
                            break;
                    }
                    drawCheckItem(g, item.text, item.offset, k1, i, actionChoice == i1 + frameCounter, item.flag);
                    break;
                }
                case 6:
                    // The row's time value is cast to int for drawAmountRow.
                    drawAmountRow(g, 8, i, actionChoice == i1 + frameCounter, item.text, (int) item.time);
                    break;
                default:
                    System.out.println(new StringBuffer().append("GameCanvas.drawMyForm().type= ").append(item.type)
                            .toString());
                    break;
            }
            // Each row moves down by the font descent plus one pixel, the same step
            // recalculateLayout divides by for visibleLineCount.
            i += textFont.getDescent() + 1;
        }
        MultiFont.underline = false;
        g.setClip(0, 0, 128, 160);
        // The scroll bar appears only when items holds more rows than fit on screen.
        if (items.size() - visibleLineCount > 0) {
            drawScrollBar(g);
        }
        paintSoftKeys(g);
    }

    private static void setLeftKey(String s, int i, int j) {
        leftSoftKey.text = s;
        leftSoftKey.code = i;
        leftSoftKey.param = j;
    }

    public static void setRightKey(String s, int i, int j) {
        rightSoftKey.text = s;
        rightSoftKey.code = i;
        rightSoftKey.param = j;
    }

    public static void setMiddleKeyCode(int i) {
        buttonFold.code = i;
    }

    /**
     * Returns the scroll position to the top and moves the cursor to the first row not marked
     * skip; state 16 keeps both as they are.
     */
    public void resetToFirstItem() {
        switch (screenState) {
            case 16:
                break;

            default:
                frameCounter = 0;
                skipHiddenItems(0, true);
                break;
        }
    }

    /**
     * With more than four rows the cursor starts at the first non-skipped row from index 4.
     * Otherwise it starts at the top, and both soft keys get empty text while keeping codes 14 and
     * 59, which onPointerPressed still passes to handleAction.
     */
    public void resetMenu() {
        frameCounter = 0;
        if (items.size() > 4) {
            skipHiddenItems(4, true);
        } else {
            resetToFirstItem();
            setLeftKey("", 14, -1);
            setRightKey("", 59, 1);
        }
    }

    /**
     * A null text adds nothing. Otherwise a type 2 row marked skip is appended to items and the
     * layout is recomputed; drawItems treats such a row as a continuation of the image row above
     * it.
     */
    private synchronized void addHeaderItem(String text, boolean skip, int code) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.type = 2;
            menu.skip = true;
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Same as addHeaderItem, but the row goes into pendingItems instead of items.
     */
    private synchronized void addPendingItem(String text, boolean skip, int code, int param) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.type = 2;
            menu.skip = true;
            pendingItems.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Appends the same skipped type 2 row to items as addHeaderItem.
     */
    private synchronized void addTextItem(String text, boolean skip, int code, int param) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.type = 2;
            menu.skip = true;
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Appends the same skipped type 2 row to items as addHeaderItem; time is not stored on it.
     */
    private synchronized void addTimedItem(String text, boolean skip, int code, int param, long time) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.type = 2;
            menu.skip = true;
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Appends a prepared row as it is, keeping its type and skip flag; null is ignored.
     */
    private synchronized void addItem(MenuItem menu) {
        if (menu != null) {
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Recomputes every size from the current sprites and font, so it must run again whenever they
     * change. Each block is skipped while its sprite is null, which leaves the earlier value in
     * place.
     */
    private static void recalculateLayout() {
        headerHeight2 = 0;
        if (buttonBar != null) {
            menuX = MiscUtils.halfDifference(128, buttonBar.cellWidth);
            headerHeight2 += buttonBar.cellHeight;
        }
        // The message band is one buttonBar cell high when there is a message and zero otherwise.
        if (message.length() > 0) {
            messageHeight = headerHeight2;
        } else {
            messageHeight = 0;
        }
        // The footer is the taller of the center button and the font descent, plus one pixel. A 14
        // pixel button with descent 10 gives 15, which puts bottomY at 145. textFont must already
        // be set here.
        if (centerButton != null) {
            footerHeight = textFont.getDescent();
            footerHeight = centerButton.cellHeight > footerHeight ? centerButton.cellHeight : footerHeight;
            footerHeight++;
            bottomY = 160 - footerHeight;
        }
        if (exitButton != null) {
            // Counts how many exit buttons fit in 133 pixels at cell width plus a 5 pixel gap; 20
            // pixel cells give 133 / 25 = 5.
            visibleCount = 133 / (exitButton.cellWidth + 5);
            // Counts of 0 and 2 are kept. Other even counts drop by one and odd counts stay: 4
            // gives (5 >> 1 << 1) - 1 = 3, and 5 gives (6 >> 1 << 1) - 1 = 5.
            switch (visibleCount) {
                case 0:
                case 2:
                    break;

                default:
                    // round up to an odd number of buttons
                    visibleCount = (visibleCount + 1 >> 1 << 1) - 1;
                    break;
            }
        }
        // The line counts are computed only once buttonBar has given a nonzero header height,
        // which also keeps the division valid. With bottomY 145 and descent 10, visibleLineCount
        // is (145 - 20) / 11 = 11.
        if (headerHeight2 != 0) {
            itemSize = (bottomY - messageHeight) / headerHeight2;
            visibleLineCount = (bottomY - 20) / (textFont.getDescent() + 1);
            maxVisibleHeight = 157 / (textFont.getDescent() + 1);
        }
    }

    /**
     * Steps forward from i over rows marked skip, moving actionChoice along when cursor is set. If
     * rows 0 and 1 are skipped and row 2 is not, actionChoice ends at 2. If every row from i
     * onward is skipped, it stays on the last index. An out-of-range start or an empty list
     * changes nothing.
     */
    private void skipHiddenItems(int i, boolean cursor) {
        if (items.size() == 0) {
            return;
        }
        if (cursor) {
            if (i < 0 || i >= items.size()) {
                return;
            }
            actionChoice = i;
        }
        if (((MenuItem) items.elementAt(i)).skip) {
            i++;
            skipHiddenItems(i, cursor);
        }
    }

    /**
     * Starts a fresh table with blinds 20 and 40 and human index 0. Seats are rebuilt before seat
     * states because clearSlotFlags reads the slots assignSlots has just set. State 15 is then
     * shown and any pending session item is cleared.
     */
    public void resetGame() {
        TableState.smallBlind = 20L;
        TableState.bigBlind = 40L;
        TableState.ownFirstMove = false;
        TableState.humanIndex = 0;
        GameClient.ready = false;
        assignSlots(TableState.humanIndex);
        clearSlotFlags();
        g_game.session.setMode(0);
        setScreenState(15);
        setShowInfo(true);
        setReady(true);
        g_game.session.setPending(null);
    }

    /**
     * Stores a title and text for the next paint and marks the screen dirty; a layout of 14 leaves
     * pendingLayout unchanged.
     */
    public static void showDialog(String title, String text, int layout) {
        if (layout != 14) {
            pendingLayout = layout;
        }
        dirty = true;
        Renderer.title = title;
        Renderer.subtitle = text;
        setReady(true);
    }

    /**
     * Acts only while a subtitle is set: it empties both strings and requests a full repaint.
     */
    public static void clearDialog() {
        if (!subtitle.equals("")) {
            title = "";
            subtitle = "";
            setReady(true);
            setShowInfo(true);
        }
    }

    /**
     * Puts a new ProgressTimer into g_game.progress on every call, and starts it with 120000 only
     * when flag is set.
     */
    public void showLoading(String s, boolean flag) {
        g_game.progress = new ProgressTimer(g_game);
        setScreenState(25);
        if (flag) {
            g_game.progress.start2(120000);
        }
        showStatusText(s);
    }

    /**
     * Wraps text to six pixels less than wrapWidth and pushes each line into the log, so one long
     * text can push out several older lines; null is ignored.
     */
    public static void showText(String text) {
        if (text == null) {
            return;
        }
        String[] lines = TextWrapper.wrap(text, textFont, wrapWidth - 6);
        for (int i = 0; i < lines.length; i++) {
            pushLogLine(lines[i]);
        }
        setShowChat(true);
        setReady(true);
    }

    /**
     * Shifts every line one slot toward index 0, dropping the oldest, and stores s in the last
     * slot. A four-line buffer holding a, b, c, d becomes b, c, d, e after pushing e. logLines
     * must be allocated before the first call.
     */
    public static void pushLogLine(String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < logLines.length - 1; i++) {
            logLines[i] = logLines[i + 1];
        }
        logLines[logLines.length - 1] = s;
    }

    /**
     * Sets every seat position to -1, slotE included, so a later clearSlotFlags would give every
     * seat state 3.
     */
    private static void resetSlots() {
        clearMessages();
        GameClient.busy = false;
        slotE = -1;
        slotF = -1;
        slotG = -1;
        slotB = -1;
        slotD = -1;
        focusIndex = -1;
    }

    /**
     * Maps a tap to a row for the current screen state. flag records a miss, and flag1 a tap
     * outside both bottom corners, meaning above the footer or between the two corner regions,
     * each one center-button wide. A miss outside the corners is ignored. A miss in a corner runs
     * the right soft key when x is past the right corner, and the left one otherwise. A hit on a
     * skipped row does nothing, a hit on the selected row activates it with code 16, and any other
     * hit moves the selection and repaints.
     */
    public void onPointerPressed(int x, int y) {
        int index = -1;
        boolean flag = false;
        boolean flag1 = false;
        if (y < 160 - footerHeight || x > centerButton.cellWidth && x < 128 - centerButton.cellWidth) {
            flag1 = true;
        }
        switch (screenState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 19:
            case 20:
            case 21:
            case 22: {
                // Buttons sit in one centred row, at most visibleCount of them, each exitButton
                // cell followed by a 5 pixel gap. With the left edge i6 at 20 and 20 pixel cells,
                // x = 62 gives 42 % 25 = 17, inside button 42 / 25 = 1, while x = 66 gives 46 % 25
                // = 21, which is a gap.
                int j1 = visibleCount < items.size() ? visibleCount : items.size();
                int i6 = MiscUtils.halfDifference(128, j1 * exitButton.cellWidth + (j1 - 1) * 5);
                if (y < listY || y >= listY + exitButton.cellHeight) {
                    flag = true;
                } else if (x < i6 || x > 128 - i6) {
                    flag = true;
                } else if ((x - i6) % (exitButton.cellWidth + 5) >= exitButton.cellWidth) {
                    flag = true;
                } else {
                    index = (x - i6) / (exitButton.cellWidth + 5) + frameCounter;
                }
                break;
            }

            case 11: {
                // One buttonPanel row per waiting-list entry, below a one-cell header and the
                // message band. index is computed even for taps outside the rows, but flag then
                // takes precedence.
                int k1 = sbWidth < TableState.waitingList.length ? sbWidth : TableState.waitingList.length;
                if (y < buttonPanel.cellHeight + messageHeight || y >= buttonPanel.cellHeight + messageHeight + k1 * buttonPanel.cellHeight) {
                    flag = true;
                }
                index = (y - buttonPanel.cellHeight - messageHeight) / buttonPanel.cellHeight + frameCounter;
                break;
            }

            case 12: {
                // Same as state 11, but bounded by gridVisibleCount.
                int l1 = gridVisibleCount < TableState.waitingList.length ? gridVisibleCount : TableState.waitingList.length;
                if (y < buttonPanel.cellHeight + messageHeight || y >= buttonPanel.cellHeight + messageHeight + l1 * buttonPanel.cellHeight) {
                    flag = true;
                }
                index = (y - buttonPanel.cellHeight - messageHeight) / buttonPanel.cellHeight + frameCounter;
                break;
            }

            case 15:
                // With a non-zero lastIndex, a tap in the bottom band of height bottomPadding2
                // between the corners runs action 35 at once.
                if (lastIndex != 0 && y > 160 - bottomPadding2 && y < 160 && x > centerButton.cellWidth && x < 128 - centerButton.cellWidth - 1) {
                    handleAction(35);
                    return;
                }
                switch (lastIndex) {
                    case 0: {
                        int i1 = visibleCount < items.size() ? visibleCount : items.size();
                        int l5 = MiscUtils.halfDifference(128, i1 * exitButton.cellWidth + (i1 - 1) * 5);
                        if (y < listY || y >= listY + exitButton.cellHeight) {
                            flag = true;
                        } else if (x < l5 || x > 128 - l5) {
                            flag = true;
                        } else if ((x - l5) % (exitButton.cellWidth + 5) >= exitButton.cellWidth) {
                            flag = true;
                        } else {
                            index = (x - l5) / (exitButton.cellWidth + 5) + frameCounter;
                        }
                        break;
                    }

                    case 1: {
                        // Up to three blind cells with 1 pixel gaps, sitting just above the bottom
                        // paddings; a hit selects and activates in one tap instead of two.
                        int i = 3 < items.size() ? 3 : items.size();
                        int j = 160 - bottomPadding - bottomPadding2 + 1;
                        int k5 = MiscUtils.halfDifference(128, i * blindSprite.cellWidth + (i - 1) * 1);
                        if (y < j || y >= j + blindSprite.cellHeight) {
                            flag = true;
                        } else if (x < k5 || x > 128 - k5) {
                            flag = true;
                        } else if ((x - k5) % (blindSprite.cellWidth + 1) >= blindSprite.cellWidth) {
                            flag = true;
                        } else {
                            actionChoice = frameCounter + (x - k5) / (blindSprite.cellWidth + 1);
                            handleAction(16);
                            return;
                        }
                        break;
                    }

                    case 2:
                        flag = true;
                        break;

                    default:
                        flag = true;
                        break;
                }
                break;

            case 16: {
                // Any tap above listTopY picks item 0. Rows below map to row + frameCounter + 1:
                // with listTopY 30, 15 pixel rows and frameCounter 2, y = 50 gives 20 / 15 + 2 + 1
                // = 4. Only min(listRowCount, size - 1) rows count as hits.
                int i2 = listRowCount < items.size() - 1 ? listRowCount : items.size() - 1;
                if (y > 0 && y < listTopY) {
                    index = 0;
                    break;
                }
                if (y < listTopY || y >= listTopY + i2 * buttonBar.cellHeight) {
                    flag = true;
                }
                index = (y - listTopY) / buttonBar.cellHeight + frameCounter + 1;
                break;
            }

            case 17:
                // Any tap in state 17 runs action 35.
                handleAction(35);
                return;

            default:
                flag = true;
                break;
        }
        // Any index outside items counts as a miss, so the elementAt below is always in range.
        if (index < 0 || index >= items.size()) {
            flag = true;
        }
        if (flag && flag1) {
            return;
        }
        if (!flag) {
            if (((MenuItem) items.elementAt(index)).skip) {
                return;
            }
            if (index == actionChoice) {
                handleAction(16);
            } else {
                actionChoice = index;
                setReady(true);
            }
        } else if (x > 128 - centerButton.cellWidth) {
            handleAction(rightSoftKey.code);
        } else {
            handleAction(leftSoftKey.code);
        }
    }

    public void onPointerReleased(int i, int j) {
    }

    /**
     * Draws a frame from buttonBar rows: row 1 on top, row 2 repeated down the middle and row 3 at
     * the bottom. Each band is drawn twice, once with the sprite at x clipped to the left half and
     * once with it flush to the right edge clipped to the right half. This lets one sprite cover
     * any width up to twice its cell width. The caller's clip is saved first and restored between
     * pieces and at the end.
     */
    private static void drawFrame(Graphics g, int x, int y, int w, int h) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        g.clipRect(x, y, w, h);
        int top = y;
        buttonBar.setRow(1);
        g.clipRect(x, top, w >> 1, buttonBar.cellHeight);
        buttonBar.draw(g, x, top);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(x + (w >> 1), top, w - (w >> 1), buttonBar.cellHeight);
        buttonBar.draw(g, x + w - buttonBar.cellWidth, top);

        int j1 = top + buttonBar.cellHeight;
        buttonBar.setRow(2);
        // Middle rows repeat while a full cell fits above the bottom band; the bottom band is
        // drawn afterwards and covers any overlap.
        for (; j1 < y + h - buttonBar.cellHeight; j1 += buttonBar.cellHeight) {
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            g.clipRect(x, j1, w >> 1, buttonBar.cellHeight);
            buttonBar.draw(g, x, j1);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            g.clipRect(x + (w >> 1), j1, w - (w >> 1), buttonBar.cellHeight);
            buttonBar.draw(g, x + w - buttonBar.cellWidth, j1);
        }

        int k1 = y + h - buttonBar.cellHeight;
        buttonBar.setRow(3);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(x, k1, w >> 1, buttonBar.cellHeight);
        buttonBar.draw(g, x, k1);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(x + (w >> 1), k1, w - (w >> 1), buttonBar.cellHeight);
        buttonBar.draw(g, x + w - buttonBar.cellWidth, k1);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Paints the whole screen into cachedImage and returns that same image, so each call
     * overwrites the last snapshot. Without a cached image it returns null but still requests a
     * full repaint.
     */
    public Image getSnapshot() {
        if (cachedImage == null) {
            setShowInfo(true);
            setReady(true);
            return null;
        }
        setShowInfo(true);
        setReady(true);
        paintAll(cachedImage.getGraphics());
        return cachedImage;
    }

    /**
     * Places the other seats relative to seat i, which goes into slotE, wrapping modulo tableSize.
     * At 4 seats with i = 2 this gives slotB 3, focusIndex 0 and slotD 1. At 6 seats with i = 2 it
     * gives slotF 3, slotB 4, focusIndex 5, slotD 0 and slotG 1. Five seats leave slotG at -1, two
     * seats set only focusIndex, and any other size sets slotE alone.
     */
    public void assignSlots(int i) {
        slotE = i;
        slotF = -1;
        slotG = -1;
        slotB = -1;
        slotD = -1;
        focusIndex = -1;
        switch (TableState.tableSize) {
            default:
                return;

            case 2:
                focusIndex = (i + 1) % TableState.tableSize;
                return;

            case 3:
                slotB = (i + 1) % TableState.tableSize;
                slotD = (i + 2) % TableState.tableSize;
                return;

            case 4:
                slotB = (i + 1) % TableState.tableSize;
                focusIndex = (i + 2) % TableState.tableSize;
                slotD = (i + 3) % TableState.tableSize;
                return;

            case 5:
            case 6:
                break;
        }
        if (TableState.tableSize == 6) {
            slotG = (i + 5) % TableState.tableSize;
        }
        slotF = (i + 1) % TableState.tableSize;
        slotB = (i + 2) % TableState.tableSize;
        focusIndex = (i + 3) % TableState.tableSize;
        slotD = (i + 4) % TableState.tableSize;
    }

    /**
     * Gives every seat state 3, then gives 0 to each seat that assignSlots placed; indexes of -1
     * or past the players array are passed over. It must run after assignSlots so the states match
     * the current seats.
     */
    public void clearSlotFlags() {
        for (int i = 0; i < TableState.players.length; i++) {
            TableState.players[i].seatState = 3;
        }

        if (slotE >= 0 && slotE < TableState.players.length) {
            TableState.players[slotE].seatState = 0;
        }
        if (slotF >= 0 && slotF < TableState.players.length) {
            TableState.players[slotF].seatState = 0;
        }
        if (slotG >= 0 && slotG < TableState.players.length) {
            TableState.players[slotG].seatState = 0;
        }
        if (focusIndex >= 0 && focusIndex < TableState.players.length) {
            TableState.players[focusIndex].seatState = 0;
        }
        if (slotB >= 0 && slotB < TableState.players.length) {
            TableState.players[slotB].seatState = 0;
        }
        if (slotD >= 0 && slotD < TableState.players.length) {
            TableState.players[slotD].seatState = 0;
        }
    }

    /**
     * One row of the list. drawItems reads type as 0 text, 1 sprite, 2 continuation of an image
     * row, 3 bet box, 4 button box, 5 check item and 6 amount row; the default -1 only prints a
     * message. offset is a pixel width split into betBoxSprite cells, align picks the horizontal
     * placement, and skip keeps the cursor and taps off the row.
     */
    public class MenuItem {
        public String text;
        public boolean skip;
        public int code;
        public int param;
        public long time;
        public int type = -1;
        public TileSheet sprite = null;
        public int offset = 0;
        public int align = 0;
        public boolean flag = false;
    }
}

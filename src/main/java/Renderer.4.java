/*
 * Draws a card table and its menus onto a fixed 128 by 160 canvas, reading seat, card, pot and
 * phase data from BackEnd's static fields. paintAll is the table pass: background, title, pot and
 * community cards, then up to six seats (the top row through paintSlot with the name above the
 * cards, the bottom row through paintSlotRight with the name below), then the turn timer,
 * empty-seat hints and bottom bar. The other paint methods draw MenuItem vectors as a scrolling
 * list, an icon tray, a row of option boxes, a two-column rank grid and the soft keys, using
 * frameCounter as the first shown index and actionChoice as the highlighted one. All sprites,
 * fonts, layout sizes and seat positions are static and shared. Text is staged into the single
 * static textBuffer (through appendLog, clearText or TextUtil.formatNumber) right before each draw
 * call that reads it, so staging and drawing must stay paired.
 */
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the game table: seat slots, pot, menus and soft keys.
 */
public class Renderer extends GameScreen implements ServerUrls, CommandListener {

    /**
     * Player index drawn in the top-centre seat by paintSlot; -1 leaves that position out of
     * paintAll.
     */
    public static int focusIndex = -1;
    /**
     * Player index for the top-left seat (x 0); in screenMode 2 its name is right-aligned against
     * the centre seat. -1 means no seat there.
     */
    public static int slotB = -1;
    /**
     * Player index for the top-right seat at x 86, whose 42-pixel block ends flush with the
     * 128-pixel edge; -1 means none.
     */
    public static int slotD = -1;
    /**
     * Bottom-row player indices for paintSlotRight: slotE is centred, slotF sits at x 0 and slotG
     * at x 86. -1 skips the position.
     */
    public static int slotE = -1;
    public static int slotF = -1;
    public static int slotG = -1;
    public static int pendingIndex = -1;

    public static Image backgroundImage = null;

    public static MenuItem leftSoftKey = null;
    public static MenuItem rightSoftKey = null;
    public static MenuItem buttonFold = null;

    public static String titleText = "";

    /**
     * Menu items to display
     */
    public Vector /* MenuItem */ items;

    /**
     * Highest item index paintEntries will show; when the vector holds items past it, the scroll
     * bar is drawn.
     */
    public static int scrollIndex;
    /**
     * Cap on how many icons paintTray lays out in one row.
     */
    private static int visibleCount;
    public static int gridVisibleCount;

    /**
     * Y limit for paintEntries rows; soft-key text is drawn one pixel below it.
     */
    private static int bottomY;
    private static int textOffset;

    /**
     * Index of the first shown item; paintEntries and paintPages add it to the row or box position
     * to get the item index.
     */
    public static int frameCounter;
    /**
     * Absolute index of the highlighted item. In paintEntries, 0 means the header row is selected.
     */
    public static int actionChoice;
    public static int activeIndex;

    public static MultiFont headerFont = null;
    public static MultiFont textFont = null;

    public static TileSheet buttonBar = null;
    public static TileSheet arrowSprite = null;
    public static TileSheet bottomPanel = null;
    public static TileSheet dialogPanel = null;
    public static TileSheet centerButton = null;
    public static TileSheet timeSprite = null;
    public static TileSheet downButton = null;
    public static TileSheet bonusSprite = null;
    public static TileSheet bulletSprite = null;
    public static TileSheet blindSprite = null;
    public static TileSheet exitButton = null;
    public static TileSheet backButton = null;
    public static TileSheet bgSprite = null;
    public static TileSheet checkSprite = null;

    public GameClient gameClient = null;

    // show/hide list
    private static boolean showStatus = true;
    private static boolean showTitle = true;
    private static boolean showBackground = true;
    private static boolean showMiddleSlot = true;
    private static boolean showRightTopSlot = true;
    private static boolean showLeftTopSlot = true;
    private static boolean showMiddleTopSlot = true;
    private static boolean showRightSlot = true;
    private static boolean showLeftSlot = true;
    private static boolean showTrail = true;
    private static boolean showBottomBar = true;

    public static boolean dirty = false;

    private static boolean debugOutline = false;

    private static StringBuffer textBuffer = new StringBuffer();

    public static int tickX;

    /**
     * Height of the header band that paintSlot and paintSlotRight clear and refill with background
     * before drawing a seat.
     */
    private static int headerHeight;
    private static int seatPadding;
    /**
     * Y at which bgSprite is drawn, so clipped redraws line up with the full background.
     */
    private static int bgOffset;

    private static int listY;  // Y position of top of graphic in the icon tray

    /**
     * Frame that dialogPanel shows for face-down cards.
     */
    private static int dotFrame = 0;
    /**
     * Height of the bottom menu band. The band starts at 160 - bottomPadding - bottomPadding2 in
     * paintPages and paintRanks.
     */
    private static int bottomPadding = 0;
    private static int bottomPadding2 = 0;
    /**
     * Vertical offset of the name text relative to the downButton sprite.
     */
    private static int bodyOffsetY = 0;
    private static int listStartX = 0;
    /**
     * Used only as an extra vertical offset for the dealer button in both seat painters.
     */
    public static int activeTab = 0;

    /**
     * Card width. Seat cards step by cardWidth + 2 and community cards by cardWidth + 3.
     */
    private static int cardWidth;
    /**
     * Clip width for each half of a face-down card drawn split while its seat is selected.
     */
    private static int modWidth;
    /**
     * Left x and column spacing of the two-column grid in paintRanks; rowOffset lowers the text
     * within each row.
     */
    private static int iconStartX;
    private static int columnWidth2;
    private static int rowOffset;

    /**
     * Draws a vertical list. A bullet header row comes first, then one row per item starting at
     * index frameCounter + 1. Rows stop at bottomY or once count passes maxIndex =
     * min(scrollIndex, size - 1). Example: 6 items, scrollIndex 3, frameCounter 0: items 1 to 3
     * are drawn (if they fit), and since 5 > 3 the scroll bar follows. Item 0 is never drawn as a
     * text row.
     */
    private void paintEntries(Graphics g) {
        int maxIndex = 0;
        if (scrollIndex < items.size() - 1) {
            maxIndex = scrollIndex;
        } else {
            maxIndex = items.size() - 1;
        }

        int startingY = 0;

        g.setClip(0, 0, 128, 160);

        // The bullet row uses the skin's row. Row 0 is drawn over it when the header itself is the
        // choice.
        bulletSprite.setRow(GameClient.skinIndex + 1);
        bulletSprite.draw(g, 0, startingY);
        if (actionChoice == 0) {
            bulletSprite.setRow(0);
            bulletSprite.draw(g, 0, startingY);
        }
        int curY = startingY + bulletSprite.cellHeight;

        int count = 1; // skip header
        while ((curY < bottomY) && (count <= maxIndex)) {
            String msg = ((MenuItem) (items.elementAt(count + frameCounter))).text;
            // The row sprite switches to row 5 when this item's absolute index equals
            // actionChoice.
            if ((frameCounter + (count)) == (actionChoice)) {
                // highlighted element
                buttonBar.setRow(5);
            } else {
                buttonBar.setRow(4);
            }
            buttonBar.draw(g, 0, curY);
            textFont.drawString(g, 4, curY + textOffset, msg);

            // seat state marker
            LPPlayer theown = LobbyState.findPlayer(msg);
            if (theown != null) {
                switch (theown.seatState) {
                    case 0:
                        centerButton.setFrame(11);
                        break;
                    case 1:
                        centerButton.setFrame(10);
                        break;
                    case 2:
                        centerButton.setFrame(10);
                        break;
                    default:
                        centerButton.setFrame(11);
                        break;
                }
                centerButton.draw(g, 91 + centerButton.cellWidth, curY + 2);

                // draw over top if own seat
                if (LobbyState.ownedSeats.contains(new Integer(theown.seatId))) {
                    centerButton.setFrame(0);
                    centerButton.draw(g, 91, curY + 2);
                }
            }
            curY = curY + buttonBar.cellHeight;
            count++;
        }

        // more items after the visible ones
        if ((items.size() - 1) > scrollIndex) {
            drawScrollBar(g);
        }
    } // paint


    /**
     * Later draws cover earlier ones, so the order is fixed: background, title, pot and community
     * cards, seats, timer, hints, bottom bar. Each seat painted here has its dirty flag cleared
     * with setSlotDirty(..., false).
     */
    private synchronized void paintAll(Graphics g) {
        g.setClip(0, 0, 128, 160);

        if (showBackground) { drawBackground(g); }

        // The title bar needs a valid humanIndex. paintHints runs only when humanIndex is -1, so
        // title and hints never draw in the same pass.
        if (showTitle && (BackEnd.humanIndex != -1)) { drawTitleBar(g); }

        if (showStatus) { paintStatus(g); }

        if (showMiddleSlot && slotB != -1) {
            paintSlot(g, slotB);
            setSlotDirty(slotB, false);
        }

        if (showLeftTopSlot && slotD != -1) {
            paintSlot(g, slotD);
            setSlotDirty(slotD, false);
        }

        if (showRightTopSlot && focusIndex != -1) {
            paintSlot(g, focusIndex);
            setSlotDirty(focusIndex, false);
        }

        if (showMiddleTopSlot && slotF != -1) {
            paintSlotRight(g, slotF);
            setSlotDirty(slotF, false);
        }

        if (showLeftSlot && slotG != -1) {
            paintSlotRight(g, slotG);
            setSlotDirty(slotG, false);
        }

        if (showRightSlot && slotE != -1) {
            paintSlotRight(g, slotE);
            setSlotDirty(slotE, false);
        }

        // The turn timer needs currentIndex to be a valid player index and the phase to be one of
        // the listed values. Every other phase draws no timer.
        if (showTrail && (BackEnd.currentIndex >= 0) && (BackEnd.currentIndex < BackEnd.players.length)) {
            switch (BackEnd.gamePhase) {
                case 1:
                case 2:
                case 5:
                case 7:
                case 9:
                case 14:
                case 24:
                    drawTurnTimer(g);
                    break;

                default:
                    break;
            }
        }

        if (BackEnd.humanIndex == -1) {
            paintHints(g);
        }

        // Fills a centerButton-sized cell in the bottom-left corner, then clears showBottomBar so
        // the fill happens once until the flag is set again.
        if (showBottomBar) {
            g.setClip(0, 160 - centerButton.cellHeight, centerButton.cellWidth, centerButton.cellHeight);
            g.setColor(479073);
            g.fillRect(0, 160 - centerButton.cellHeight, centerButton.cellWidth, centerButton.cellHeight);
            g.setClip(0, 0, 128, 160);
            setShowBottomBar(false);
        }

        // erase clip in case it was changed directly
        g.setClip(0, 0, 128, 160);

    } // paintAll

    /**
     * Draws a top-row seat inside a 42-pixel block, from the top down: header sprite and name,
     * money, the card row, the word label, the bet and the dealer button. Its x depends on which
     * top position holds i. A seat index that matches none of them stays at x 0.
     */
    private void paintSlot(Graphics g, int i) {
        int curX = 0;
        appendLog(BackEnd.players[i].name);
        int messageWidth = headerFont.stringWidth(textBuffer);
        int textShift = MiscUtils.halfDifference(42, messageWidth);
        if (i == focusIndex) {
            curX = MiscUtils.halfDifference(128, 42);
        } else if (i == slotB) {
            curX = 0;
            // right-align the name
            textShift = 41 - messageWidth;
        } else if (i == slotD) {
            curX = 86;
            textShift = 0;
        }

        // Only screenMode 2 keeps the per-position text shift (right-aligned for slotB, left for
        // slotD). Every other mode centres the name in every position.
        switch (GameClient.screenMode) {
            case 2:
                break;
            default:
                textShift = MiscUtils.halfDifference(42, messageWidth);
                break;
        }

        // A selected seat draws its face-down cards split by GameClient.slideOffset.
        boolean isSelected = (GameClient.selectedSeat == i);

        int curY = 0;

        // Clipping to the header band before the background fill and bgSprite redraw refreshes
        // only that band behind the name.
        g.setClip(curX, curY, 42, headerHeight);
        g.setColor(479073);
        g.fillRect(curX, curY, 42, headerHeight);
        bgSprite.draw(g, 0, bgOffset);

        if (debugOutline) {
            g.setColor(255);
            g.fillRect(curX, curY, 42, headerHeight);
        }

        // The clip is reset so the header sprite and text are not cut off by the band clip.
        g.setClip(0, 0, 128, 160);

        downButton.setRow(0);
        downButton.draw(g, curX, curY);
        headerFont.drawString(g, curX + textShift, curY + bodyOffsetY, textBuffer);

        // player money
        clearText();
        // The money is formatted before curY moves past the header, but it is drawn only when
        // nonzero. Its line still takes up height either way.
        TextUtil.formatNumber(textBuffer, 0, (int) BackEnd.players[i].money, false, 1);
        curY = curY + downButton.cellHeight + 0;
        if (BackEnd.players[i].money != 0L) {
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), curY, textBuffer);
        }
        curY = curY + textFont.getDescent() + 0;

        // dim the cards that are not in the sole winner's hand
        boolean reveal2 = false;
        int xyz = -1;
        if ((BackEnd.gamePhase == 18) && (gameClient.settings.isDimEnabled())) {
            xyz = BackEnd.findSoleWinner();
            if ((xyz >= 0) && (xyz < (BackEnd.players.length))) {
                reveal2 = true;
            }
        }

        if (BackEnd.players[i].cards.size() > 0) {
            // Cards are centred in a 44-pixel span, with card j at startX + curX + j * (cardWidth
            // + 2). With cardWidth 10, card 2 sits 24 pixels after startX + curX.
            int startX = MiscUtils.halfDifference(44, BackEnd.players[i].cards.size() * (cardWidth + 2));
            for (int j = 0; j < BackEnd.players[i].cards.size(); j++) {
                // Cards are face-down unless the player is revealed or the seat is the local
                // human's.
                if ((BackEnd.players[i].revealed == false) && (BackEnd.humanIndex != i)) {
                    // face-down cards
                    dialogPanel.setFrame(dotFrame);
                    if (isSelected) {
                        // Two clipped draws shifted by plus and minus slideOffset split the card,
                        // giving the sliding look of the selected seat.
                        g.setClip(startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY, modWidth - GameClient.slideOffset, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY);
                        g.setClip(startX + curX + cardWidth - modWidth - seatPadding + j * (cardWidth + 2), curY, modWidth - GameClient.slideOffset + seatPadding, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2) - GameClient.slideOffset, curY);
                    } else {
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2), curY);
                    }
                } else {
                    boolean useDim = false;
                    if (reveal2) {
                        if ((xyz != i) || (BackEnd.players[i].winningCards.contains(new Integer(j)) == false)) {
                            useDim = true;
                        }
                    }
                    drawButtonPair(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, useDim, isSelected, startX + curX + j * (cardWidth + 2), curY, g);
                }
                // The debug outline mode draws each card again without dimming on top of the first
                // draw.
                if (debugOutline) {
                    drawButtonPair(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, false, isSelected, startX + curX + j * (cardWidth + 2), curY, g);
                }
            }
        }

        // Status 5 always shows the "wordsbig7" label. Otherwise the player's wordIndex label is
        // shown, except while it is this seat's turn. The label sits bottom-aligned in a band of
        // bottomPanel height.
        if (BackEnd.players[i].status == 5) {
            appendLog(Localizer.getString("wordsbig7"));
            bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + bottomPanel.cellHeight - bonusSprite.cellHeight - MiscUtils.halfDifference(bottomPanel.cellHeight, bonusSprite.cellHeight));
            textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + bottomPanel.cellHeight - textFont.getDescent() - MiscUtils.halfDifference(bottomPanel.cellHeight, textFont.getDescent()), textBuffer);
        } else if ((BackEnd.players[i].wordIndex != -1) && (BackEnd.currentIndex != i)) {
            appendLog(Localizer.getString("wordsbig" + BackEnd.players[i].wordIndex));
            switch (BackEnd.players[i].wordIndex) {
                case -1:
                    break;
                default:
                    bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + bottomPanel.cellHeight - bonusSprite.cellHeight - MiscUtils.halfDifference(bottomPanel.cellHeight, bonusSprite.cellHeight));
                    textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + bottomPanel.cellHeight - textFont.getDescent() - MiscUtils.halfDifference(bottomPanel.cellHeight, textFont.getDescent()), textBuffer);
                    break;
            } // message type
        }

        curY = curY + bottomPanel.cellHeight;
        curY = curY + 0;

        // current bet
        if (BackEnd.players[i].bet > 0L) {
            clearText();
            TextUtil.formatNumber(textBuffer, 0, (int) BackEnd.players[i].bet, false, 1);
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), curY, textBuffer);
        }

        // dealer button
        if (BackEnd.dealerIndex == i) {
            backButton.draw(g, curX + 42 - backButton.cellWidth, curY + activeTab);
        }

    } // single player

    // markers for empty seats
    private void paintHints(Graphics g) {

        int halfSpace = MiscUtils.halfDifference(42, exitButton.cellWidth);
        // Matches paintSlotRight's card row (its block top plus one descent), then bottom-aligns
        // the icon in a band of bottomPanel height.
        int StartY = 160 - 2 * textFont.getDescent() - 1 - 2 - blindSprite.cellHeight - 2 - headerHeight + textFont.getDescent() + 0 + bottomPanel.cellHeight - exitButton.cellHeight;
        if ((slotF >= 0) && (slotF < BackEnd.players.length) && (BackEnd.players[slotF].name.equals(""))) {
            int curX = 0;
            exitButton.setFrameIndex(34);
            exitButton.draw(g, curX + halfSpace, StartY);
        }

        if ((slotG >= 0) && (slotG < BackEnd.players.length) && (BackEnd.players[slotG].name.equals(""))) {
            int curX = 86;
            exitButton.setFrameIndex(38);
            exitButton.draw(g, curX + halfSpace, StartY);
        }

        if ((slotE >= 0) && (slotE < BackEnd.players.length) && (BackEnd.players[slotE].name.equals(""))) {
            int curX = MiscUtils.halfDifference(128, 42);
            exitButton.setFrameIndex(33);
            exitButton.draw(g, curX + halfSpace, StartY);
        }


        // Matches paintSlot's card row, which starts below the header sprite and the money line.
        StartY = downButton.cellHeight + 0 + textFont.getDescent() + 0;
        if ((focusIndex >= 0) && (focusIndex < BackEnd.players.length) && (BackEnd.players[focusIndex].name.equals(""))) {
            int curX = MiscUtils.halfDifference(128, 42);
            exitButton.setFrameIndex(36);
            exitButton.draw(g, curX + halfSpace, StartY);
        }

        if ((slotB >= 0) && (slotB < BackEnd.players.length) && (BackEnd.players[slotB].name.equals(""))) {
            int curX = 0;
            exitButton.setFrameIndex(35);
            exitButton.draw(g, curX + halfSpace, StartY);
        }

        if ((slotD >= 0) && (slotD < BackEnd.players.length) && (BackEnd.players[slotD].name.equals(""))) {
            int curX = 86;
            exitButton.setFrameIndex(37);
            exitButton.draw(g, curX + halfSpace, StartY);
        }
    }

    /**
     * While the menu is shown, frame 0 is drawn one cell in from the bottom-left corner, where
     * paintSoftKeys hides its left frame-0 icon.
     */
    private void paintBadge(Graphics g) {
        if (GameClient.menuShown) {
            centerButton.setFrame(0);
            centerButton.draw(g, centerButton.cellWidth, 160 - centerButton.cellHeight);
        }
    }

    // mirror of paintSlot for the bottom row, drawn from the top down
    private void paintSlotRight(Graphics g, int i) {
        // Centred by default, so an index that matches no bottom position is drawn in the middle.
        int curX = MiscUtils.halfDifference(128, 42);
        if (i == slotE) {
            curX = MiscUtils.halfDifference(128, 42);
        } else if (i == slotF) {
            curX = 0;
        } else if (i == slotG) {
            curX = 86;
        }

        boolean isSelected = (GameClient.selectedSeat == i);

        // The block top leaves room for header, option box, money and padding. Example:
        // headerHeight 20, blindSprite height 12, descent 8 gives 160 - 20 - 12 - 2 - 16 - 1 - 2 =
        // 107, with cards starting at 115.
        int curY = 160 - headerHeight - blindSprite.cellHeight - 2 - 2 * textFont.getDescent() - 1 - 2;
        // Keeps the block top for the dealer button and bet, which are drawn before curY moves on.
        int right = curY;

        g.setClip(curX, curY, 42, headerHeight);
        g.setColor(479073);
        g.fillRect(curX, curY, 42, headerHeight);
        bgSprite.draw(g, 0, bgOffset);

        if (debugOutline) {
            g.setColor(255);
            g.fillRect(curX, curY, 42, headerHeight);
        }

        g.setClip(0, 0, 128, 160);

        // dealer button
        if (BackEnd.dealerIndex == i) {
            backButton.draw(g, curX + 42 - backButton.cellWidth, right + activeTab);
        }

        // current bet
        if (BackEnd.players[i].bet > 0L) {
            clearText();
            TextUtil.formatNumber(textBuffer, 0, (int) BackEnd.players[i].bet, false, 1);
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), right, textBuffer);
        }

        curY = right + textFont.getDescent() + 0;

        // dim the cards that are not in the sole winner's hand
        boolean reveal2 = false;
        int xyz = -1;
        if ((BackEnd.gamePhase == 18) && (gameClient.settings.isDimEnabled())) {
            xyz = BackEnd.findSoleWinner();
            if ((xyz >= 0) && (xyz < (BackEnd.players.length))) {
                reveal2 = true;
            }
        }

        if (BackEnd.players[i].cards.size() > 0) {
            int startX = MiscUtils.halfDifference(44, BackEnd.players[i].cards.size() * (cardWidth + 2));

            for (int j = 0; j < BackEnd.players[i].cards.size(); j++) {
                if ((BackEnd.players[i].revealed == false) && (BackEnd.humanIndex != i)) {
                    // face-down cards
                    dialogPanel.setFrame(dotFrame);
                    if (isSelected) {
                        g.setClip(startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY, modWidth - GameClient.slideOffset, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY);
                        g.setClip(startX + curX + cardWidth - modWidth - seatPadding + j * (cardWidth + 2), curY, modWidth - GameClient.slideOffset + seatPadding, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2) - GameClient.slideOffset, curY);
                        // This variant resets the clip right after the split draw, so later seat
                        // parts are not clipped.
                        g.setClip(0, 0, 128, 160);
                    } else {
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2), curY);
                    }
                } else {
                    boolean useDim = false;
                    if (reveal2) {
                        if ((xyz != i) || (BackEnd.players[i].winningCards.contains(new Integer(j)) == false)) {
                            useDim = true;
                        }
                    }
                    drawButtonPair(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, useDim, isSelected, startX + curX + j * (cardWidth + 2), curY, g);
                }

                if (debugOutline) {
                    drawButtonPair(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, false, isSelected, startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY, g);
                }
            }
        }

        // The word label shows when wordIndex is set and it is not this seat's turn. On the
        // human's own seat it also needs an empty hand, so it stays hidden while that player holds
        // cards.
        boolean tempVisible = false;
        if (BackEnd.players[i].wordIndex != -1) {
            if (BackEnd.currentIndex != i) {
                if (i == BackEnd.humanIndex) {
                    if (BackEnd.players[i].cards.size() == 0) {
                        tempVisible = true;
                    }
                } else {
                    tempVisible = true;
                }
            }
        }

        // Here the label is vertically centred on the card band rather than bottom-aligned under
        // it.
        if (BackEnd.players[i].status == 5) {
            appendLog(Localizer.getString("wordsbig7"));
            bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + MiscUtils.halfDifference(bottomPanel.cellHeight, bonusSprite.cellHeight));
            textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + MiscUtils.halfDifference(bottomPanel.cellHeight, textFont.getDescent()), textBuffer);
        } else if (tempVisible) {
            switch (BackEnd.players[i].wordIndex) {
                case -1:
                    break;
                default:
                    appendLog(Localizer.getString("wordsbig" + BackEnd.players[i].wordIndex));
                    bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + MiscUtils.halfDifference(bottomPanel.cellHeight, bonusSprite.cellHeight));
                    textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + MiscUtils.halfDifference(bottomPanel.cellHeight, textFont.getDescent()), textBuffer);
                    break;
            }
        }

        // player money
        clearText();
        TextUtil.formatNumber(textBuffer, 0, (int) BackEnd.players[i].money, false, 1);
        // Money is drawn below the card band, followed by the header sprite and the centred name
        // at the bottom of the block.
        curY = curY + bottomPanel.cellHeight + 0;
        if (BackEnd.players[i].money != 0L) {
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), curY, textBuffer);
        }
        curY = curY + textFont.getDescent() + 0;

        downButton.setRow(0);
        downButton.draw(g, curX, curY);
        curY = curY + bodyOffsetY;

        appendLog(BackEnd.players[i].name);
        headerFont.drawString(g, (curX + MiscUtils.halfDifference(42, headerFont.stringWidth(textBuffer))), curY, textBuffer);

    } // right slot

    /**
     * Fills the middle area between the two header bands, which has height 160 - 2 * headerHeight
     * - both bottom paddings. It draws the pot icon with its amount on the left and the community
     * cards in a row from listStartX, both vertically centred. It then calls updateStatus and
     * clears showStatus so the area repaints only on request.
     */
    private void paintStatus(Graphics g) {
        int paintNameWidth = 128;
        int paintNameHeight = 160 - 2 * headerHeight - bottomPadding2 - bottomPadding;
        g.setClip(0, 0, 128, 160);
        bgSprite.draw(g, 0, bgOffset);
        if (debugOutline) {
            g.setColor(16711680);
            g.fillRect(0, headerHeight, paintNameWidth, paintNameHeight);
        }

        int paintNameX = 0;

        long totalPot = BackEnd.totalPotStash();
        int ypos = headerHeight + MiscUtils.halfDifference(paintNameHeight, timeSprite.cellHeight + textFont.getDescent());
        // Nothing is drawn for the pot when the total is zero or negative.
        if (totalPot > 0L) {
            timeSprite.draw(g, paintNameX, ypos);
            clearText();
            TextUtil.formatNumber(textBuffer, 0, (int) totalPot, false, 1);
            int range = 0;
            // The amount is centred under the icon only when it fits within the icon width; a
            // wider amount starts at the icon's left edge. Example: icon 20 wide, text 14 wide
            // gives an offset of 3.
            if (textFont.stringWidth(textBuffer.toString()) <= timeSprite.cellWidth) {
                // center the amount under the icon
                range += (timeSprite.cellWidth - textFont.stringWidth(textBuffer.toString())) >>> 1;
            }
            ypos += timeSprite.cellHeight;
            textFont.drawString(g, paintNameX + range, ypos, textBuffer);
        }


        // dim the community cards that are not in the sole winner's hand
        boolean reveal2 = false;
        int winner = -1;
        if ((BackEnd.gamePhase == 18) && (gameClient.settings.isDimEnabled())) {
            winner = BackEnd.findSoleWinner();
            if ((winner >= 0) && (winner < (BackEnd.players.length))) {
                reveal2 = true;
            }
        }

        ypos = headerHeight + MiscUtils.halfDifference(paintNameHeight, bottomPanel.cellHeight);
        for (int i = 0; i < BackEnd.communityCards.size(); i++) {
            boolean useDim = false;
            if (reveal2) {
                // A community card is dimmed unless its index is in the winner's winningCommunity.
                if (BackEnd.players[winner].winningCommunity.contains(new Integer(i)) == false) {
                    useDim = true;
                }
            }
            drawButtonPair(((IntPair) (BackEnd.communityCards.elementAt(i))).x, ((IntPair) (BackEnd.communityCards.elementAt(i))).y, useDim, false, listStartX + i * (cardWidth + 3), ypos, g);
        }

        updateStatus();
        setShowStatus(false);
    }

    /**
     * Draws a centred row of up to visibleCount icons for items frameStart onward, gap 5. Example:
     * 4 icons of width 20 take 4 * 20 + 3 * 5 = 95 pixels. The band from listY - 2 down to the
     * bottom is cleared first. Frame 32 outlines the icon whose absolute index is index3, and that
     * item's text is the caption under the row.
     */
    private void paintTray(Graphics g, Vector items2, int frameStart, int index3) {
        int displayCount = visibleCount;
        if (visibleCount < items2.size()) {
            displayCount = visibleCount;
        } else {
            displayCount = items2.size();
        }

        String description = "";
        int curSpaceWidth;
        curSpaceWidth = displayCount * exitButton.cellWidth + (displayCount - 1) * 5;
        int startingX = 0;
        startingX = MiscUtils.halfDifference(128, curSpaceWidth);
        int startClipY = listY;

        int curWidth = 128;
        int curHeight = 160 - startClipY;

        g.setColor(479073);
        g.fillRect(0, listY - 2, curWidth, curHeight + 2);

        for (int i = 0; i < displayCount; i++) {
            int tempIndex = i + frameStart;
            String blarf = ((MenuItem) items2.elementAt(index3)).text;

            if ((tempIndex >= 0) && (tempIndex < items2.size())) {
                int tempFrame = ((MenuItem) items2.elementAt(tempIndex)).iconFrame;
                // Icon frames outside the sheet's cell count are skipped, so an item with
                // iconFrame -1 leaves an empty spot.
                if ((tempFrame >= 0) && (tempFrame < exitButton.columns * exitButton.rows)) {
                    exitButton.setFrameIndex(tempFrame);
                    exitButton.draw(g, startingX + i * (exitButton.cellWidth + 5), startClipY);
                }
            }

            if (tempIndex == index3) {
                exitButton.setFrameIndex(32); // selection box drawn last
                exitButton.draw(g, startingX + i * (exitButton.cellWidth + 5), startClipY);
            }
            g.setClip(0, 0, 128, 160);
            // caption of the selected item, centered
            textFont.drawString(g, MiscUtils.halfDifference(128, textFont.stringWidth(blarf)), startClipY + exitButton.cellHeight + 4, blarf);
        }
    } // paint tray


    /**
     * Draws up to three option boxes for items frameCounter onward, centred with 1-pixel gaps.
     * Example: 3 boxes 30 wide take 92 pixels. A box shows its 1-based number and label. When the
     * item has an amount, the label moves up and the amount goes one descent below it, so both
     * lines are centred in the box.
     */
    private void paintPages(Graphics g) {

        int count = (3 < items.size()) ? (3) : items.size();
        int currentY = 160 - bottomPadding - bottomPadding2;
        int menu_padding = MiscUtils.halfDifference(128, count * blindSprite.cellWidth + (count - 1) * 1);

        g.setClip(0, 0, 128, 160);
        if (debugOutline) {
            g.setColor(16711680);
        } else {
            g.setColor(479073);
        }
        g.fillRect(0, currentY, 128, bottomPadding);
        g.setColor(479073);

        int activeY = 0;
        for (int i = 0; i < count; i++) {
            int j = i + frameCounter;
            if ((j >= 0) && (j < items.size())) {
                // negative ids are skipped
                if (((MenuItem) (items.elementAt(j))).actionId >= 0) {
                    blindSprite.setRow(0);
                    blindSprite.draw(g, menu_padding + i * (blindSprite.cellWidth + 1), currentY + activeY + 1);
                    int id_or_mult; // vertical offset of the text in the icon
                    if (((MenuItem) (items.elementAt(j))).amount > 0L) {
                        id_or_mult = MiscUtils.halfDifference(blindSprite.cellHeight, 0 + 2 * textFont.getDescent());
                        clearText();
                        TextUtil.formatNumber(textBuffer, 0, (int) ((MenuItem) (items.elementAt(j))).amount, false, 1);
                        textFont.drawString(g, menu_padding + i * (blindSprite.cellWidth + 1) + MiscUtils.halfDifference(blindSprite.cellWidth, textFont.stringWidth(textBuffer)), currentY + activeY + 1 + 0 + id_or_mult + textFont.getDescent(), textBuffer);
                    } else {
                        id_or_mult = MiscUtils.halfDifference(blindSprite.cellHeight, textFont.getDescent()) - 1;
                    }

                    appendLog(Integer.toString(j + 1) + "." + ((MenuItem) (items.elementAt(j))).text);
                    textFont.drawString(g, menu_padding + i * (blindSprite.cellWidth + 1) + MiscUtils.halfDifference(blindSprite.cellWidth, textFont.stringWidth(textBuffer)), currentY + activeY + 1 + id_or_mult, textBuffer);

                } // exist
            } // record
        } // fill row

    } // setting options

    /**
     * Only runs in screenMode 2. Draws each item whose actionId is not -1 in a two-column grid
     * with a check sprite. Frame 1 marks actionChoice, and row 1 marks the item that
     * BackEnd.highlightedIndex maps to (0 to 2, 1 to 1, 2 to 0, 3 to 3).
     */
    private void paintRanks(Graphics g) {
        if (GameClient.screenMode != 2) {
            return;
        }
        int currentY = 160 - bottomPadding - bottomPadding2;
        int currentX = iconStartX;
        g.setClip(0, 0, 128, 160);
        if (debugOutline) {
            g.setColor(16711680);
        } else {
            g.setColor(479073);
        }
        g.fillRect(0, currentY, 128, bottomPadding);
        for (int i = 0; i < items.size(); i++) {
            MenuItem tempString = (MenuItem) items.elementAt(i);
            if (tempString.actionId != -1) {
                if (actionChoice == i) {
                    checkSprite.setFrame(1);
                } else {
                    checkSprite.setFrame(0);
                }
                checkSprite.setRow(0);
                switch (BackEnd.highlightedIndex) {
                    case 0:
                        if (i == 2) {
                            checkSprite.setRow(1);
                        }
                        break;
                    case 1:
                        if (i == 1) {
                            checkSprite.setRow(1);
                        }
                        break;
                    case 2:
                        if (i == 0) {
                            checkSprite.setRow(1);
                        }
                        break;
                    case 3:
                        if (i == 3) {
                            checkSprite.setRow(1);
                        }
                        break;
                    default:
                        break;
                }
                appendLog(tempString.text);
                // two columns
                checkSprite.draw(g, currentX + (i % 2) * columnWidth2, currentY + 1 + (i >> 1) * checkSprite.cellHeight);
                textFont.drawString(g, currentX + checkSprite.cellWidth + (i % 2) * columnWidth2, currentY + 1 + rowOffset + (i >> 1) * checkSprite.cellHeight, textBuffer);
            }
        }
    } // paint ranks

    /**
     * Draws the two soft keys. An iconFrame of -1 draws text (left key at x 0, right key
     * right-aligned), but only when the text is nonempty and textFont is loaded. Any other frame
     * is an icon in the bottom corner. A left icon with frame 0 is skipped while the menu is
     * shown.
     */
    private static void paintSoftKeys(Graphics g) {
        switch (leftSoftKey.iconFrame) {
            case -1: // use string
                if ((leftSoftKey.text.length() > 0) && (textFont != null)) {
                    // left align
                    textFont.drawString(g, 0, (bottomY + 1) + 0, leftSoftKey.text);
                }
                break;
            case 0:
                if (GameClient.menuShown == false) {
                    centerButton.setFrame(leftSoftKey.iconFrame);
                    centerButton.draw(g, 0, 160 - centerButton.cellHeight);
                }
                break;
            default:
                centerButton.setFrame(leftSoftKey.iconFrame);
                centerButton.draw(g, 0, 160 - centerButton.cellHeight);
                break;
        }
        switch (rightSoftKey.iconFrame) {
            case -1: // use string
                if ((rightSoftKey.text.length() > 0) && (textFont != null)) {
                    // right align
                    textFont.drawString(g, (128 - textFont.stringWidth(rightSoftKey.text)), (bottomY + 1) + 0, rightSoftKey.text);
                }
                break;
            default:
                centerButton.setFrame(rightSoftKey.iconFrame);
                centerButton.draw(g, 128 - centerButton.cellWidth, 160 - centerButton.cellHeight);
                break;
        }
        g.setClip(0, 0, 128, 160);

    } // soft keys
}

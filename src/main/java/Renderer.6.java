/*
 * Builds the on-screen menus and dialogs of a card-table client and draws the turn-timer panel
 * over the table. refreshActions reads the shared static state in BackEnd and GameClient, such as
 * seats, stakes, blinds and the current bet. It fills the items vector with text and timed
 * entries, sets nextState, and requests a repaint. Each dialog builder takes the same private
 * lock, resets the soft keys, and appends rows through addTextLines, addTextLine or addInputLine.
 * It then aligns row heights and refreshes the layout. Nearly all state is static and shared, so
 * rebuilding is serialized on lock, and drawTurnTimer needs the seat slots, fonts and sprite
 * sheets set before it runs.
 */
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer extends GameScreen implements ServerUrls, CommandListener {

    // seat indexes on the table layout
    public static int focusIndex = -1;
    public static int slotB = -1;
    public static int slotD = -1;
    public static int slotE = -1;
    public static int slotF = -1;
    public static int slotG = -1;

    public static int screenState = -1;
    public static int pendingIndex = -1;

    public static Image backgroundImage = null;
    public static MenuItem leftSoftKey = null;
    public static MenuItem rightSoftKey = null;

    public static MenuItem buttonFold = null;

    public static String message = "";
    public Vector items;

    public static int gridVisibleCount;

    public static int lastTickTime;
    public static int frameCounter;
    public static int selectedIndex;

    public static int rowsShown;

    public static MultiFont headerFont = null;

    public static MultiFont textFont = null;

    public static TileSheet bottomPanel = null;
    public static TileSheet dialogPanel = null;
    public static TileSheet centerButton = null;
    public static TileSheet downButton = null;
    public static TileSheet bulletSprite = null;
    public static TileSheet blindSprite = null;
    public static TileSheet backButton = null;
    public static TileSheet betBoxSprite = null;
    public static TileSheet buttonPanel = null;
    public static TileSheet checkSprite = null;

    public GameClient gameClient = null;
    /**
     * Wrap width for addTextLines; addWrappedText subtracts the check sprite and a space from it.
     */
    private static int maxTextWidth;

    private static StringBuffer textBuffer = new StringBuffer();
    /**
     * Monitor shared by refreshActions and every dialog builder, so two threads never append to
     * items at the same time.
     */
    private static Object lock = new Object();

    private static int headerHeight;
    private static int lineHeight;
    private static int savedCursor = 0;
    /**
     * Set by showAgreeDialog to the row that should hold the cursor when the dialog opens, with
     * scrolling reset to the top.
     */
    private static int savedScrollOffset = 0;

    private static int bodyOffsetY = 0;

    /**
     * Menu mode chosen by the last refreshActions call: -1 when nothing is added after
     * refreshState, 0 for the seatless menu, 1 for blind/bet prompts, 2 for the call/fold/raise
     * list; the next call reads it back to decide whether to restore the selection.
     */
    private static int nextState;

    /**
     * Runs only while screenState is 15; otherwise it returns without touching anything. Every
     * path under the lock calls refreshState first and ends with markDirty and requestRepaint, so
     * a caller sees either a fresh item list or nextState -1.
     */
    public void refreshActions(int reason) {
        if (screenState != 15) return;

        synchronized (lock) {
            // The previous mode and selection are captured before refreshState runs, because the
            // branches below use them to decide whether the old cursor position is carried over.
            final int savedState = nextState;
            int selectedBeforeRefresh = selectedIndex;

            refreshState();

            // humanIndex -1 means the user holds no seat, so either nothing is shown while
            // spectating or a sit / back menu is built.
            if (BackEnd.humanIndex == -1) {
                if (GameClient.spectating) {
                    nextState = -1;
                    markDirty(true);
                    requestRepaint(true);
                    return;
                }

                System.out.println("SPECTATOR MENU");

                // One sit entry per seat whose state is 3, with command 109+i and icon 33+i; for
                // seat index 2 the label shows 3 and the codes are 111 and 35.
                if (BackEnd.tableOpen) {
                    for (int i = 0; i < BackEnd.players.length; i++) {
                        if (BackEnd.players[i].state == 3) {
                            addTextItem(Localizer.getString("sit") + " " + (i + 1) + " " + Localizer.getString("place"),
                                    false, 109 + i, 33 + i);
                        }
                    }

                    // A fresh seat list puts the cursor on its first entry instead of the old
                    // position.
                    resetToFirstItem();
                } else {
                    addTextItem(Localizer.getString("back"),
                            false, 116, 3);
                    // limitMode picks the second entry; any value other than 0 or 1 leaves only
                    // the back entry.
                    switch (BackEnd.limitMode) {
                        case 0:
                            addTextItem(Localizer.getString("getjm"),
                                    false, 108, 44);
                            break;
                        case 1:
                            addTextItem(Localizer.getString("getchips"),
                                    false, 108, 29);
                            break;
                    }
                    selectedIndex = selectedBeforeRefresh;
                }

                nextState = 0;

                markDirty(true);
                requestRepaint(true);
                return;
            }

            // Player state 5 gets a single centered entry (command 48, amount 0) between two blank
            // rows, in mode 1.
            if (BackEnd.players[BackEnd.humanIndex].state == 5) {
                addTextItem("",
                        false, -1, 12);
                addTimedItem(Localizer.getString("imback"),
                        false, 48, 1, 0L);
                addTextItem("",
                        false, -1, 12);

                nextState = 1;

                markDirty(true);
                requestRepaint(true);
                return;
            }


            // The prompt menu is built on the user's own turn, and also at bettingStage 0 with
            // gamePhase 18 even when another seat is acting.
            if ((BackEnd.currentIndex == BackEnd.humanIndex)
                    || ((GameClient.bettingStage == 0)
                    && (BackEnd.gamePhase == 18)
            )) {
                // While paused or while a seat is highlighted no prompt is offered.
                if (GameClient.paused || (BackEnd.highlightedIndex != -1)) {
                    nextState = -1;

                    markDirty(true);
                    requestRepaint(true);
                    return;
                }

                // These two checks hide the prompt when the rules report canAct in stage 0 outside
                // phase 18, or in stage 2.
                if (gameClient.rules.canAct()
                        && (BackEnd.gamePhase != 18)
                        && (GameClient.bettingStage == 0)) {
                    nextState = -1;
                    markDirty(true);
                    requestRepaint(true);
                    return;
                }

                if (gameClient.rules.canAct()
                        && (GameClient.bettingStage == 2)) {
                    nextState = -1;
                    markDirty(true);
                    requestRepaint(true);
                    return;
                }

                // callableSum and the user's stake are the two limits every amount below is
                // compared against; an amount is never offered above the stake, which is offered
                // instead.
                long callableSum = BackEnd.maxCallableFor(BackEnd.humanIndex);
                long stackSum = BackEnd.players[BackEnd.humanIndex].stake;

                // action code 20 stands for the action the client has pending
                switch (reason) {
                    case 20:
                        reason = GameClient.pendingAction;
                        break;
                }

                switch (reason) {
                    case 1: {
                        // ownFirstMove suppresses this blind prompt entirely and leaves no menu.
                        if (BackEnd.ownFirstMove) {
                            nextState = -1;
                            markDirty(true);
                            requestRepaint(true);
                            return;
                        }

                        addTextItem(Localizer.getString("wordsbig7"),
                                false, 107, 12);


                        // Half the smallBlind, by shift: with smallBlind 50 this is 25, so a stake
                        // of 20 yields the bigWords[8] entry for 20 under command 105, while a
                        // stake of 30 yields bigWords[0] for 25 under 103.
                        long bbStack = (BackEnd.smallBlind >> 1);
                        if (stackSum < bbStack) {
                            addTimedItem(BackEnd.bigWords[8],
                                    false, 105, 12, stackSum);
                        } else {
                            addTimedItem(BackEnd.bigWords[0],
                                    false, 103, 12, bbStack);
                        }

                        addTextItem("",
                                false, -1, 12);
                    }
                    break;

                    case 2: {
                        if (BackEnd.ownFirstMove) {
                            nextState = -1;
                            markDirty(true);
                            requestRepaint(true);
                            return;
                        }

                        addTextItem(Localizer.getString("wordsbig7"),
                                false, 107, 12);

                        // Three bands against half and full smallBlind; with smallBlind 40, a
                        // stake of 15 gives command 101 for 15, a stake of 30 gives 105 for 30,
                        // and a stake of 60 gives bigWords[1] for 40 under 102. A zero stake adds
                        // no amount entry.
                        long bbStack = (BackEnd.smallBlind >> 1);
                        long sbStack = BackEnd.smallBlind;
                        if (stackSum < sbStack) {
                            if (stackSum <= bbStack) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 101, 12, stackSum);
                                }
                            } else {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 105, 12, stackSum);
                                }
                            }
                        } else {
                            addTimedItem(BackEnd.bigWords[1],
                                    false, 102, 12, sbStack);
                        }

                        addTextItem("",
                                false, -1, 12);
                    }
                    break;

                    case 5: {
                        if (gameClient.rules.facingBet()) {
                            // Amount still needed to match the highest bet: highestBet 100 with 40
                            // already committed gives 60.
                            long raiseSum = BackEnd.highestBet() - BackEnd.players[BackEnd.humanIndex].committed;
                            addTextItem(BackEnd.bigWords[5],
                                    false, 100, 12);

                            // If the stake cannot exceed that amount, one stake-sized entry
                            // replaces the match entry and no second amount follows.
                            if (stackSum <= raiseSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 101, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[2],
                                        false, 101, 12, raiseSum);

                                // A second amount is offered only while hasActionsLeft and
                                // callableSum differs from raiseSum. With a stake of 200, raiseSum
                                // 60 and callableSum 150, command 105 carries 150; with a stake of
                                // 120 it carries 120 instead. Blank rows keep the row count steady
                                // otherwise.
                                if (BackEnd.hasActionsLeft()) {
                                    if (raiseSum == callableSum) {
                                        addTextItem("",
                                                false, -1, 12);
                                    } else {
                                        if (stackSum <= callableSum) {
                                            if (stackSum > 0) {
                                                addTimedItem(BackEnd.bigWords[8],
                                                        false, 105, 12, stackSum);
                                            } else {
                                                addTextItem("",
                                                        false, -1, 12);
                                            }
                                        } else {
                                            addTimedItem(BackEnd.bigWords[3],
                                                    false, 105, 12, callableSum);
                                        }
                                    }
                                } else {
                                    addTextItem("",
                                            false, -1, 12);
                                }
                            }
                        } else {
                            // With no bet to face, the offer starts from currentBet: a blank row,
                            // the bigWords[4] entry, then one amount capped by the stake.
                            long betSum = BackEnd.currentBet;
                            addTextItem("",
                                    false, -1, 12);
                            addTextItem(BackEnd.bigWords[4],
                                    false, 104, 12);


                            if (stackSum <= betSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 106, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[3],
                                        false, 105, 12, betSum);
                            }
                        }
                    }
                    break;

                    case 7:
                    case 9:
                    // Same as code 5 when facing a bet; without one, the amount comes from
                    // callableSum and uses bigWords[6] under command 106.
                    case 14: {
                        if (gameClient.rules.facingBet()) {
                            long raiseSum = BackEnd.highestBet() - BackEnd.players[BackEnd.humanIndex].committed;
                            addTextItem(BackEnd.bigWords[5],
                                    false, 100, 12);

                            if (stackSum <= raiseSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 101, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[2],
                                        false, 101, 12, raiseSum);

                                if (BackEnd.hasActionsLeft()) {
                                    if (raiseSum == callableSum) {
                                        addTextItem("",
                                                false, -1, 12);
                                    } else {
                                        if (stackSum <= callableSum) {
                                            if (stackSum > 0) {
                                                addTimedItem(BackEnd.bigWords[8],
                                                        false, 105, 12, stackSum);
                                            } else {
                                                addTextItem("",
                                                        false, -1, 12);
                                            }
                                        } else {
                                            addTimedItem(BackEnd.bigWords[3],
                                                    false, 105, 12, callableSum);
                                        }
                                    }
                                } else {
                                    addTextItem("",
                                            false, -1, 12);
                                }
                            }
                        } else {
                            addTextItem("",
                                    false, -1, 12);
                            addTextItem(BackEnd.bigWords[4],
                                    false, 104, 12);

                            if (stackSum <= callableSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 106, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[6],
                                        false, 106, 12, callableSum);
                            }
                        }
                    }
                    break;

                    // Code 18 shows a single OK entry, command 117, between blank rows.
                    case 18:
                        addTextItem("",
                                false, -1, 12);
                        addTextItem(Localizer.getString("ok"),
                                false, 117, 12);
                        addTextItem("",
                                false, -1, 12);
                        break;

                    // Code 24 offers the smallBlind under command 102 plus a wordsbig10 entry with
                    // amount 0 under 115, unless ownFirstMove hides the menu.
                    case 24: {
                        if (BackEnd.ownFirstMove) {
                            nextState = -1;
                            markDirty(true);
                            requestRepaint(true);
                            return;
                        }

                        long callSum = BackEnd.smallBlind;
                        addTextItem(Localizer.getString("wordsbig7"),
                                false, 107, 12);
                        addTimedItem(Localizer.getString("wordsbig1"),
                                false, 102, 12, callSum);
                        addTimedItem(Localizer.getString("wordsbig10"),
                                false, 115, 12, 0L);
                    }
                    break;
                }

                nextState = 1;

                // The old cursor is kept unless the previous menu was the mode-2 action list,
                // whose rows do not line up with these prompts.
                if (savedState != 2) {
                    // reselect the previous item
                    selectedIndex = selectedBeforeRefresh;
                }

                // A code with no case here, for example 3, adds no entries, so the mode falls back
                // to -1.
                if (items.size() == 0) {
                    nextState = -1;
                }

                markDirty(true);
                requestRepaint(true);
                return;
            }

            // With no current player there is nothing to act on.
            if (BackEnd.currentIndex == -1) {
                nextState = -1;

                markDirty(true);
                requestRepaint(true);
                return;
            }

            // Off-turn, the action list appears only while the user holds cards, and never in
            // gamePhase 16.
            if (BackEnd.players[BackEnd.humanIndex].cards.size() > 0) {
                switch (BackEnd.gamePhase) {
                    case 16:
                        nextState = -1;
                        break;

                    default:
                        // Facing a bet, a leading blank row shifts call, fold and raise to rows 1
                        // to 3 and the cursor starts on call. A saved selection of 0 is moved to
                        // 2.
                        if (gameClient.rules.facingBet()) {
                            addTextItem("",
                                    true, -1, -1);
                            addTextItem(Localizer.getString("call"),
                                    false, 144, -1);
                            addTextItem(Localizer.getString("fold"),
                                    false, 143, -1);
                            addTextItem(Localizer.getString("raise"),
                                    false, 146, -1);

                            selectedIndex = 1;

                            if (selectedBeforeRefresh == 0) {
                                selectedBeforeRefresh = 2;
                            }
                        } else {
                            addTextItem(Localizer.getString("check_fold"),
                                    false, 145, -1);
                            addTextItem(Localizer.getString("call"),
                                    false, 144, -1);
                            addTextItem(Localizer.getString("fold_2_bet"),
                                    false, 143, -1);
                            addTextItem(Localizer.getString("raise"),
                                    false, 146, -1);
                        }

                        nextState = 2;

                        // Coming from mode 1 the cursor is not restored, so in the facing branch
                        // it stays on row 1. From other modes the saved row is reapplied, e.g. a
                        // saved 0 becomes 2 (fold).
                        if (savedState != 1) {
                            selectedIndex = selectedBeforeRefresh;
                        }
                        break;
                }
            } else {
                nextState = -1;
            }

            markDirty(true);
            requestRepaint(true);
        }
    }

    /**
     * Empties the shared buffer one character at a time from the front.
     */
    private static void clearTextBuffer() {
        while (textBuffer.length() > 0) {
            textBuffer.deleteCharAt(0);
        }
    }

    /**
     * Needs BackEnd.currentIndex to be a valid player index, since the name is read before any
     * slot test. The panel is 42 px wide. focusIndex and slotE are centered on the 128 px width.
     * slotB sits at x 0 with the name right-aligned to 41. slotD and slotG sit at x 86, and
     * slotD's name starts at the left edge.
     */
    private static void drawTurnTimer(Graphics g) {
        int lx = 0;
        int ly = 0;
        final String name = BackEnd.players[BackEnd.currentIndex].name;
        int dx = MiscUtils.halfDifference(42, Renderer.headerFont.stringWidth(name));
        if (BackEnd.currentIndex == Renderer.focusIndex) {
            lx = MiscUtils.halfDifference(128, 42);
        } else if (BackEnd.currentIndex == Renderer.slotB) {
            lx = 0;
            dx = 41 - Renderer.headerFont.stringWidth(name);
        } else if (BackEnd.currentIndex == Renderer.slotD) {
            lx = 86;
            dx = 0;
        } else if (BackEnd.currentIndex == Renderer.slotE) {
            lx = MiscUtils.halfDifference(128, 42);
            // The three bottom seats share one y, worked back from the 160 px screen height
            // through the header, blind sprite, bottom panel and font descents; the ly terms are
            // still 0 here, so they add nothing.
            ly = 160 - Renderer.headerHeight - Renderer.blindSprite.cellHeight - 2
                    - 2 * Renderer.textFont.getDescent() - 2 - 1 + ly + Renderer.textFont.getDescent() + ly +
                    Renderer.bottomPanel.cellHeight + ly + Renderer.textFont.getDescent();
        } else if (BackEnd.currentIndex == Renderer.slotF) {
            lx = 0;
            ly = 160 - Renderer.headerHeight - Renderer.blindSprite.cellHeight - 2
                    - 2 * Renderer.textFont.getDescent() - 2 - 1 + ly + Renderer.textFont.getDescent() + ly +
                    Renderer.bottomPanel.cellHeight + ly + Renderer.textFont.getDescent();
        } else if (BackEnd.currentIndex == Renderer.slotG) {
            lx = 86;
            ly = 160 - Renderer.headerHeight - Renderer.blindSprite.cellHeight - 2
                    - 2 * Renderer.textFont.getDescent() - 2 - 1 + ly + Renderer.textFont.getDescent() + ly +
                    Renderer.bottomPanel.cellHeight + ly + Renderer.textFont.getDescent();
        }

        // Draw the panel
        g.setClip(lx, ly, 42, Renderer.downButton.cellHeight);
        Renderer.downButton.setRow(0);
        Renderer.downButton.draw(g, lx, ly);

        // Inner area inside a 1 px border, and a sweep bar a quarter of that width; a 42 px cell
        // gives 40 and 10.
        final int scaleWidth = Renderer.downButton.cellWidth - 2;
        final int scaleHeight = Renderer.downButton.cellHeight - 2;
        final int barWidth = scaleWidth >> 2;

        if (BackEnd.currentIndex == BackEnd.humanIndex) {
            g.setColor(0x00FF00);
        } else {
            g.setColor(0x00FF00);
        }

        int st;
        // In stage 0 the bar crosses the inner width once per 8000 ms: at 4000 ms with width 40
        // the phase is 20 and the bar's left edge is at lx+11. Once the bar has fully left the
        // right edge, the shared lastActionTime is reset and the sweep starts again.
        switch (GameClient.bettingStage) {
            case 0:
                st = 8000;
                // scanner-like bar moving across the panel
                int fullPhase = (int) ((System.currentTimeMillis() - BackEnd.lastActionTime) * scaleWidth / st);
                if (fullPhase - barWidth >= scaleWidth) {
                    fullPhase = fullPhase - scaleWidth - barWidth;
                    BackEnd.lastActionTime = System.currentTimeMillis();
                }

                g.setClip(lx + 1, ly + 1, scaleWidth, scaleHeight);
                g.fillRect(lx + 1 + fullPhase - barWidth, ly + 1, barWidth, scaleHeight);

                // Stage 0 and unknown stages recenter the name, overriding the slot alignment;
                // stage 2 keeps it.
                dx = MiscUtils.halfDifference(42, Renderer.headerFont.stringWidth(name));

                break;

            case 2:
                // elapsed part of the turn time
                fullPhase = (int) (scaleWidth * (System.currentTimeMillis() - BackEnd.lastActionTime) / BackEnd.sequenceNumber);
                if (fullPhase > scaleWidth) {
                    fullPhase = scaleWidth;
                }

                if (fullPhase < 0) {
                    BackEnd.lastActionTime = System.currentTimeMillis();
                }

                g.setClip(lx + 1, ly + 1, fullPhase - 1, scaleHeight);
                Renderer.downButton.setRow(1);
                Renderer.downButton.draw(g, lx, ly);

                break;

            default:
                dx = MiscUtils.halfDifference(42, Renderer.headerFont.stringWidth(name));
                break;
        }

        // The name is clipped to the inner area, and the clip goes back to the full 128x160 screen
        // afterwards so later drawing is not cut.
        g.setClip(lx + 1, ly + 1, scaleWidth, scaleHeight);
        Renderer.headerFont.drawString(g, lx + dx, ly + Renderer.bodyOffsetY, name);

        showPanel(false);

        g.setClip(0, 0, 128, 160);
    }

    /**
     * Agreement text followed by no (command 15) and yes (command 55). When each separator wraps
     * to one line, every addTextLine adds two rows, so size-2 puts the cursor on the yes row.
     */
    private void showAgreeDialog() {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            addTextLines(Localizer.getString("agree"), 0);
            addTextLines(Localizer.getString("agree_txt"), 0);
            addTextLine(Localizer.getString("no"), 15, -1, 1);
            addTextLine(Localizer.getString("yes"), 55, -1, 1);

            alignHeightsAll();

            savedCursor = items.size() - 2;
            savedScrollOffset = 0;

            refreshLayout(false);
        }
    }

    /**
     * The password field shows one asterisk per character, never the text. The register command is
     * 53 when the connection's mode is 2 and 56 otherwise. The cast requires gameClient.connection
     * to be a Connection2.
     */
    public void showLoginMenu(final boolean goToCommand) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            addTextLines(Localizer.getString("enter_server"), 1);

            addTextLines("|", 1);

            addTextLines(Localizer.getString("login"), 1);
            addInputLine(GameClient.userName, 36, Renderer.textFont.getAscent() * 8, 1);

            addTextLines(Localizer.getString("pswd"), 1);
            // the password is shown masked
            String sPswd = "";
            for (int i = 0; i < GameClient.password.length(); i++) {
                sPswd += "*";
            }
            addInputLine(sPswd, 41, Renderer.textFont.getAscent() * 10, 1);
            addTextLine(Localizer.getString("con"), 52, -1, 1);

            int cmdRegVal = 56;
            if (((Connection2) gameClient.connection).mode == 2) {
                cmdRegVal = 53;
            }
            addTextLine(Localizer.getString("reg"), cmdRegVal, -1, 1);

            alignHeightsAll();

            refreshLayout(goToCommand);
        }
    }

    /**
     * Shows the dialog with the server name and port.
     */
    public void showServerMenu(final boolean goToCommand) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            addTextLines(Localizer.getString("serverA"), 1);

            // a long server name is cropped so that it fits the whole width
            final String srvName;
            // A host wider than the field is cut: the loop stops at the first prefix whose width
            // reaches the limit. With an 80 px limit and 6 px characters that is 14 characters at
            // 84 px, since 13 only reach 78.
            final int maxNameLength = 112 - 2 * Renderer.betBoxSprite.cellWidth;
            int nameLength = NetworkClient.host.length();
            if (Renderer.textFont.stringWidth(NetworkClient.host) > maxNameLength) {
                for (nameLength = 2; nameLength < NetworkClient.host.length()
                        && Renderer.textFont.stringWidth(NetworkClient.host.substring(0, nameLength)) < maxNameLength; nameLength++) {
                }
            }
            srvName = NetworkClient.host.substring(0, nameLength);

            addInputLine(srvName, 140, Renderer.textFont.stringWidth(srvName), 1);

            addTextLines(Localizer.getString("port"), 1);
            addInputLine(NetworkClient.port, 141, Renderer.textFont.getAscent() * 5, 1);
            addTextLine(Localizer.getString("default"), 142, -1, 1);

            alignHeightsAll();

            refreshLayout(goToCommand);
        }
    }

    /**
     * Unlike the login dialog, the password is placed in its input line as typed, next to a
     * generate-password entry; the cursor always goes to the command row.
     */
    public void showRegisterMenu() {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            addTextLines(Localizer.getString("reg_new_u"), 1);

            addTextLines(Localizer.getString("login"), 1);
            addInputLine(GameClient.userName, 125, Renderer.textFont.getAscent() * 8, 1);
            addTextLine(Localizer.getString("check_nick"), 133, -1, 1);

            addTextLines(Localizer.getString("pswd"), 1);
            addInputLine(GameClient.password, 127, Renderer.textFont.getAscent() * 10, 1);
            addTextLine(Localizer.getString("gen_pass"), 134, -1, 1);
            addTextLine(Localizer.getString("ok"), 64, -1, 1);

            alignHeightsAll();

            refreshLayout(true);
        }
    }

    /**
     * Only the left soft key is set; both input lines start empty.
     */
    public void showSearchMenu(final boolean goToCommand) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), null);
            addTextLines(Localizer.getString("search_table"), 1);

            addTextLines(Localizer.getString("opp_desc"), 1);
            addInputLine("", 137, Renderer.textFont.getAscent() * 8, 1);

            addTextLines(Localizer.getString("bet"), 1);
            addInputLine("", 139, -1, 1);

            alignHeightsAll();

            refreshLayout(goToCommand);
        }
    }

    /**
     * One message, chosen by isFree, with no commands.
     */
    public void showNickMenu(final boolean isFree) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());

            String msg = Localizer.getString("nick_free");
            if (!isFree) {
                msg = Localizer.getString("nick_busy");
            }

            addTextLines(msg, 1);

            refreshLayout(true);
        }
    }

    /**
     * Maps a test result to a message: 5 is success, 1 to 4 append a specific error text, 0
     * reports no connection, and any other value gives an empty message with type -1.
     */
    public void showConnectionStatus(final byte connectionTestResult) {
        int cmdType = -1;
        String msg = "";

        switch (connectionTestResult) {
            case 0:
                cmdType = 561;
                msg = Localizer.getString("check_con_not");
                break;
            case 5:
                cmdType = 53;
                msg = Localizer.getString("check_con_ok");
                break;

            case 1:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_connfex");
                break;
            case 2:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_ioex");
                break;
            case 3:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_iaex");
                break;
            case 4:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_secex");
                break;
        }
        showMessage(msg, cmdType);
    }


    /**
     * Replaces the screen with a wrapped message and only a left soft key, and always moves to the
     * command row.
     */
    public void showMessage(final String messageText, final int commandType) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), null);
            addTextLines(messageText, 1);

            refreshLayout(true);
        }
    }

    /**
     * A null sheet adds nothing. Otherwise one leading row plus one per whole line the sheet
     * height covers: cellHeight 30 with lineHeight 12 gives 2, so 3 rows in all.
     */
    private void addSeatRows(TileSheet sheet, int sheetType) {
        if (sheet == null) {
            return;
        }

        addItem(new MenuItem());

        // rows the sheet takes up, counted in text lines
        int fullRows = sheet.cellHeight / Renderer.lineHeight;
        if (sheet.cellHeight - fullRows * Renderer.lineHeight > Renderer.lineHeight - 1) {
            fullRows++;
        }

        for (int i = 0; i < fullRows; i++) {
            this.items.addElement(new MenuItem());
        }
    }

    /**
     * One item per wrapped line, so the number of rows added depends on maxTextWidth and the font;
     * null adds nothing.
     */
    public void addTextLines(String text, int clickAction) {
        if (text == null) {
            return;
        }

        String[] lines = TextWrapper.wrap(text, Renderer.textFont, maxTextWidth);

        for (int i = 0; i < lines.length; i++) {
            addItem(new MenuItem());
        }
        lines = null;
    }

    /**
     * adds a single text line followed by a separator line
     */
    private void addTextLine(String text, int clickAction, int placement, int icon) {
        // The placement is clamped to the field width, then the line is added and followed by a
        // separator row.
        if (text == null) {
            return;
        }

        final int maxTickerWidth = 112 - 2 * Renderer.betBoxSprite.cellWidth;

        placement = (placement > maxTickerWidth)
                ? maxTickerWidth
                : placement;

        addItem(new MenuItem());
        addTextLines("|", icon);
    }

    /**
     * Wraps narrower than addTextLines to leave room for the check sprite. A single line is
     * followed by a separator. Longer text adds one row for the first line and one for each extra
     * line, with no separator.
     */
    private void addWrappedText(String text, int text2, int clickAction, boolean drawCheck3rd) {
        if (text == null) {
            return;
        }

        // leave room for the check sprite and a space
        String[] lines = TextWrapper.wrap(text, Renderer.textFont,
                maxTextWidth - Renderer.checkSprite.cellWidth - Renderer.textFont.stringWidth(" "));

        addItem(new MenuItem());

        if (lines.length == 1) {
            addTextLines("|", clickAction);
        } else {
            for (int i = 1; i < lines.length; i++) {
                addItem(new MenuItem());
            }
        }
    }

}

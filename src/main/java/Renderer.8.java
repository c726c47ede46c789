import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer extends GameScreen implements ServerUrls, CommandListener {
    public static int hoverSlot = -1;
    public static int pendingSlot = -1;
    public static int previousState = -1;
    public static int nextState = -1;
    public static int screenState = -1;
    public static int pendingCommand = -1;
    public static Image backgroundImage = null;
    public static MenuItem leftSoftKey = null;
    public static MenuItem rightSoftKey = null;
    public Vector items;
    private static int scrollBarTop;
    private static int visibleRows;
    public static int menuPage;
    public static int lastState;
    public static int messageCount;
    private static int scrollTrackHeight;
    private static int thumbHeight;
    public static int frame;
    public static int actionChoice;
    public static int cursorX;
    public static int cursorY;
    public static MultiFont headerFont = null;
    public static MultiFont textFont = null;
    public static TileSheet arrowSprite = null;
    public static TileSheet bottomPanel = null;
    public static TileSheet backgroundSprite = null;
    public static TileSheet buttonPanel = null;
    public static TileSheet blindSprite = null;
    public static TileSheet downButton = null;
    public static TileSheet bulletSprite = null;
    public static TileSheet betBoxSprite = null;
    public static TileSheet headerSprite = null;
    public static TileSheet checkSprite = null;
    public static boolean dirty = false;
    private static StringBuffer genericBuffer = new StringBuffer();
    private static String[] messageLines;
    private static Object lock = new Object();
    public static int messageOffset;
    public String[] tableCells = new String[12];
    private static int seatPadding;
    private static int rowStride;
    private static int listTop = 0;
    private static int bottomPadding = 0;
    private static int topPadding = 0;
    private static int selectedSlot = 0;
    private static int selectPage = 0;
    public static int defaultRowHeight = 14;
    public static int scrollTick = 0;
    private static int arrowShift;
    private static int vSpacing;
    private static int column2x;
    private static int column1x;
    private static int infoWidth = 0;
    private static int infoHeight = 0;
    private static int infoTop = 0;
    private static int boxWidth = 0;
    private static int boxHeight = 0;
    private static int boxTop = 0;

    private void showCombinations() {
        Object object = lock;
        synchronized (object) {
            this.addPair(new MenuItem(2), new MenuItem(2));
            this.addTextLines(Localizer.getString("comb") + Localizer.getString("comb0") + "" + Localizer.getString("comb1") + "" + Localizer.getString("comb2") + "" + Localizer.getString("comb3") + "" + Localizer.getString("comb4") + "" + Localizer.getString("comb5") + "" + Localizer.getString("comb6") + "" + Localizer.getString("comb7") + "" + Localizer.getString("comb8") + "" + Localizer.getString("comb9") + "", 0);
            this.refreshLayout(true);
            return;
        }
    }

    private void showRules() {
        Object object = lock;
        synchronized (object) {
            this.addPair(new MenuItem(2), new MenuItem(2));
            this.addTextLines(Localizer.getString("rules0") + Localizer.getString("rules1") + Localizer.getString("rules2") + Localizer.getString("rules3") + Localizer.getString("rules4") + Localizer.getString("rules3") + Localizer.getString("rules5") + Localizer.getString("rules6") + Localizer.getString("rules7") + Localizer.getString("rules8") + Localizer.getString("rules9") + Localizer.getString("rules10") + Localizer.getString("trade0") + Localizer.getString("trade1") + Localizer.getString("trade2") + Localizer.getString("trade3") + Localizer.getString("trade4") + Localizer.getString("trade5") + Localizer.getString("trade6") + Localizer.getString("trade7"), 0);
            this.refreshLayout(true);
            return;
        }
    }

    public void saveSessionStats(long l, long l2, int n, int n2) {
        Object object = lock;
        synchronized (object) {
            this.initTable(2, 4);
            this.clearCells();
            this.setCell(0, 0, "JagMoney");
            this.setCell(1, 0, String.valueOf(l));
            this.setCell(0, 1, Localizer.getString("chipss"));
            this.setCell(1, 1, String.valueOf(l2));
            this.setCell(0, 2, Localizer.getString("hands_played"));
            this.setCell(1, 2, String.valueOf(n));
            this.setCell(0, 3, Localizer.getString("hands_won"));
            this.setCell(1, 3, String.valueOf(n2));
            this.layoutColumns();
            this.addTextLine("", 80, 1);
            this.showGameMenu();
            return;
        }
    }

    // Draws the scroll bar of the list screens; other screens have none.
    private void drawScrollBar(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        int n;
        int n2;
        int n3;
        switch (screenState) {
            case 11: 
            case 12: {
                n = 125;
                n2 = 0 + headerSprite.cellHeight + scrollBarTop;
                n3 = n2 + 1 + scrollTrackHeight * frame / this.items.size();
                break;
            }
            case 16: {
                n = 125;
                n2 = 0 + listTop;
                n3 = n2 + 1 + scrollTrackHeight * frame / (this.items.size() - 1);
                break;
            }
            case 23: {
                n = 122;
                n2 = 10;
                n3 = n2 + 1 + scrollTrackHeight * frame / this.items.size();
                break;
            }
            default: {
                return;
            }
        }
        graphics.drawRect(n, n2, 1, scrollTrackHeight - 1);
        graphics.fillRect(n - 1, n3, 4, thumbHeight);
        graphics.setColor(16711680);
        graphics.fillRect(n, n3 + 1, 2, thumbHeight - 2);
    }

    public void saveMenuState() {
        selectedSlot = actionChoice;
        selectPage = frame;
    }

    private void drawButtonPair(int n, int n2, boolean bl, boolean bl2, int n3, int n4, Graphics graphics) {
        if (bl) {
            bottomPanel.setFrame(1);
        } else {
            bottomPanel.setFrame(0);
        }
        switch (n) {
            case 0: 
            case 1: {
                arrowSprite.setRow(0);
                break;
            }
            case 2: 
            case 3: {
                arrowSprite.setRow(1);
            }
        }
        if (bl2) {
            graphics.setClip(n3 + GameClient.slideOffset, n4, column1x - GameClient.slideOffset, bottomPanel.cellHeight);
            bottomPanel.draw(graphics, n3 + GameClient.slideOffset, n4);
            arrowSprite.setFrame(n2 - 2);
            arrowSprite.draw(graphics, n3 + arrowShift + GameClient.slideOffset, n4 + vSpacing);
            arrowSprite.setFrame(14 + (n - 1));
            arrowSprite.draw(graphics, n3 + arrowShift + GameClient.slideOffset, n4 + bottomPanel.cellHeight - vSpacing - arrowSprite.cellHeight);
            graphics.setClip(n3 + column2x - column1x - seatPadding, n4, column1x - GameClient.slideOffset + seatPadding, bottomPanel.cellHeight);
            bottomPanel.draw(graphics, n3 - GameClient.slideOffset, n4);
            arrowSprite.setFrame(n2 - 2);
            arrowSprite.draw(graphics, n3 + arrowShift - GameClient.slideOffset, n4 + vSpacing);
            arrowSprite.setFrame(14 + (n - 1));
            arrowSprite.draw(graphics, n3 + arrowShift - GameClient.slideOffset, n4 + bottomPanel.cellHeight - vSpacing - arrowSprite.cellHeight);
            graphics.setClip(0, 0, 128, 160);
        } else {
            bottomPanel.draw(graphics, n3, n4);
            arrowSprite.setFrame(n2 - 2);
            arrowSprite.draw(graphics, n3 + arrowShift, n4 + vSpacing);
            arrowSprite.setFrame(14 + (n - 1));
            arrowSprite.draw(graphics, n3 + arrowShift, n4 + bottomPanel.cellHeight - vSpacing - arrowSprite.cellHeight);
        }
    }

    public static void clearMessageLines() {
        for (int i = 0; i < messageLines.length; ++i) {
            messageLines[i] = "";
        }
    }

    private int drawBetBox(Graphics graphics, String string, int n, int n2, int n3, boolean bl) {
        int n4;
        int n5 = n / betBoxSprite.cellWidth;
        int n6 = n2;
        int n7 = 0;
        if (bl) {
            n7 = betBoxSprite.columns >> 1;
        }
        betBoxSprite.setFrame(0 + n7);
        betBoxSprite.setRow(1);
        betBoxSprite.draw(graphics, n6, n3);
        n6 += betBoxSprite.cellWidth;
        for (n4 = 0; n4 < n5; ++n4) {
            betBoxSprite.setFrame(1 + n7);
            betBoxSprite.draw(graphics, n6, n3);
            n6 += betBoxSprite.cellWidth;
        }
        betBoxSprite.setFrame(2 + n7);
        betBoxSprite.draw(graphics, n6, n3);
        n6 += betBoxSprite.cellWidth;
        n4 = n2 + MiscUtils.halfDifference((n5 + 2) * betBoxSprite.cellWidth, textFont.stringWidth(string));
        textFont.drawString(graphics, n4, n3 + MiscUtils.halfDifference(betBoxSprite.cellHeight, textFont.getDescent()), string);
        return n6;
    }

    private void drawBuyInPanel(Graphics graphics) {
        graphics.setClip(0, 0, 128, 160);
        drawFrame(graphics, MiscUtils.halfDifference(112, infoWidth), infoTop, infoWidth + 8 + 8, infoHeight);
        int n4 = infoTop + 10;
        setGenericBuffer(Localizer.getString("table") + ":" + " " + BackEnd.statusText);
        int n5 = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(genericBuffer));
        textFont.drawString(graphics, n5, n4, genericBuffer);
        n4 += textFont.getDescent() + 1;
        long l = BackEnd.maxCash - BackEnd.players[BackEnd.humanIndex].chips;
        if (l < 0L) {
            l = 0L;
        }
        switch (BackEnd.limitMode) {
            case 0: {
                long l2 = BackEnd.raiseLimit;
                if (l > l2) {
                    l = l2;
                }
                setGenericBuffer(Localizer.getString("balance_jm") + " " + l2);
                break;
            }
            case 1: {
                long l2 = BackEnd.maxBet - BackEnd.players[BackEnd.humanIndex].chips - BackEnd.players[BackEnd.humanIndex].committed - BackEnd.potShares[BackEnd.humanIndex];
                if (l > l2) {
                    l = l2;
                }
                setGenericBuffer(Localizer.getString("balance_ch") + " " + l2);
                break;
            }
            default: {
                break;
            }
        }
        n5 = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(genericBuffer));
        textFont.drawString(graphics, n5, n4, genericBuffer);
        n4 += textFont.getDescent() + 1;
        int n6 = 0;
        int n7 = MiscUtils.halfDifference(128, infoWidth);
        if (BackEnd.players[BackEnd.humanIndex].chips <= 0L) {
            this.drawButtonBox(graphics, Localizer.getString("min"), ((MenuItem)this.items.elementAt(n6)).width, n7, n4, frame + n6 == actionChoice);
            clearGenericBuffer();
            genericBuffer.append(BackEnd.minCash);
            textFont.drawString(graphics, 128 - n7 - textFont.stringWidth(genericBuffer), n4, genericBuffer);
        }
        n4 += textFont.getDescent() + 1 + (textFont.getDescent() + 1);
        n6 = 2;
        this.drawButtonBox(graphics, Localizer.getString("max"), ((MenuItem)this.items.elementAt(n6)).width, n7, n4, frame + n6 == actionChoice);
        clearGenericBuffer();
        genericBuffer.append(l);
        textFont.drawString(graphics, 128 - n7 - textFont.stringWidth(genericBuffer), n4, genericBuffer);
        n4 += textFont.getDescent() + 1 + (textFont.getDescent() + 1);
        n6 = 4;
        setGenericBuffer(Localizer.getString("buyin"));
        textFont.drawString(graphics, n7, n4, genericBuffer);
        n5 = 128 - n7 - (((MenuItem)this.items.elementAt(n6)).width / betBoxSprite.cellWidth + 2) * betBoxSprite.cellWidth;
        clearGenericBuffer();
        genericBuffer.append(BackEnd.cashBuffer);
        this.drawBetBox(graphics, genericBuffer.toString(), ((MenuItem)this.items.elementAt(n6)).width, n5, n4, frame + n6 == actionChoice);
        n4 += textFont.getDescent() + 1 + (textFont.getDescent() + 1);
    }

    private void drawItemList(Graphics graphics) {
        int width = boxWidth;
        int n2 = MiscUtils.halfDifference(128, width);
        graphics.setClip(n2, 0, width, 160);
        drawFrame(graphics, n2, boxTop, width, boxHeight);
        int n3 = boxTop + 10;
        int n5 = visibleRows < this.items.size() ? visibleRows : this.items.size();
        MultiFont.underline = false;
        graphics.setClip(8, n3, 112, n5 * rowStride);
        for (int i = 0; i < this.items.size(); ++i) {
            int n7;
            int n8;
            int n9;
            MenuItem menuItem = (MenuItem)this.items.elementAt(i + frame);
            switch (menuItem.kind) {
                case 0: {
                    String string = menuItem.text;
                    switch (menuItem.align) {
                        default: {
                            n8 = 8 + n2;
                            break;
                        }
                        case 1: {
                            n8 = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(string));
                            break;
                        }
                        case 2: {
                            n8 = 120 - n2 - textFont.stringWidth(string);
                        }
                    }
                    textFont.drawString(graphics, n8, n3, string);
                    break;
                }
                case 1: {
                    switch (menuItem.align) {
                        default: {
                            n8 = 8;
                            break;
                        }
                        case 1: {
                            n8 = 8 + MiscUtils.halfDifference(112, menuItem.sprite.cellWidth);
                            break;
                        }
                        case 2: {
                            n8 = 120 - menuItem.sprite.cellWidth;
                        }
                    }
                    menuItem.sprite.draw(graphics, n8, n3);
                    break;
                }
                case 2: {
                    // Walk back to the item owning this continuation row and draw its sprite shifted up
                    n8 = i + frame;
                    int n10 = 0;
                    MenuItem menuItem2;
                    for (menuItem2 = (MenuItem)this.items.elementAt(n8); menuItem2.kind == 2; menuItem2 = (MenuItem)this.items.elementAt(n8)) {
                        ++n10;
                        --n8;
                    }
                    menuItem2.sprite.draw(graphics, MiscUtils.halfDifference(128, menuItem2.sprite.cellWidth), n3 - n10 * rowStride);
                    break;
                }
                case 3: {
                    if (i >= n5 - 1) break;
                    n9 = menuItem.width / betBoxSprite.cellWidth;
                    switch (menuItem.align) {
                        default: {
                            n7 = 8;
                            break;
                        }
                        case 1: {
                            n7 = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (n9 + 2));
                            break;
                        }
                        case 2: {
                            n7 = 120 - betBoxSprite.cellWidth * (n9 + 2);
                        }
                    }
                    this.drawBetBox(graphics, menuItem.text, menuItem.width, n7, n3, actionChoice == i + frame);
                    break;
                }
                case 4: {
                    if (i >= n5 - 1) break;
                    n9 = menuItem.width / betBoxSprite.cellWidth;
                    switch (menuItem.align) {
                        default: {
                            n7 = 8;
                            break;
                        }
                        case 1: {
                            n7 = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (n9 + 2));
                            break;
                        }
                        case 2: {
                            n7 = 120 - betBoxSprite.cellWidth * (n9 + 2);
                        }
                    }
                    this.drawButtonBox(graphics, menuItem.text, menuItem.width, n7, n3, actionChoice == i + frame);
                    break;
                }
                case 5: {
                    n9 = menuItem.width / betBoxSprite.cellWidth;
                    switch (menuItem.align) {
                        default: {
                            n7 = 8;
                            break;
                        }
                        case 1: {
                            n7 = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (n9 + 2));
                            break;
                        }
                        case 2: {
                            n7 = 120 - betBoxSprite.cellWidth * (n9 + 2);
                        }
                    }
                    this.drawCheckItem(graphics, menuItem.text, menuItem.width, n7, n3, actionChoice == i + frame, menuItem.flag);
                }
            }
            n3 += textFont.getDescent() + 1;
        }
        MultiFont.underline = false;
        graphics.setClip(0, 0, 128, 160);
    }

    private void measureInfoWidth() {
        int n = 0;
        infoWidth = 0;
        infoWidth = textFont.stringWidth(Localizer.getString("table") + ":" + " " + BackEnd.statusText);
        switch (BackEnd.limitMode) {
            default: {
                break;
            }
            case 0: {
                n = textFont.stringWidth(Localizer.getString("balance_jm") + " " + BackEnd.raiseLimit);
                break;
            }
            case 1: {
                n = textFont.stringWidth(Localizer.getString("balance_ch") + " " + BackEnd.maxBet);
            }
        }
        if (n > infoWidth) {
            infoWidth = n;
        }
        int n2 = ((MenuItem)this.items.elementAt(0)).width + textFont.stringWidth(String.valueOf(BackEnd.minCash));
        if (n2 > infoWidth) {
            infoWidth = n2;
        }
        int n3 = textFont.getAscent() * String.valueOf(BackEnd.maxCash).length() + textFont.stringWidth(Localizer.getString("buyin"));
        if (n3 > infoWidth) {
            infoWidth = n3;
        }
    }

    private void buildInfoLines() {
        Object object = lock;
        synchronized (object) {
            try {
                this.addPair(new MenuItem(2), new MenuItem(2));
                if (BackEnd.players[BackEnd.humanIndex].chips <= 0L) {
                    this.addLabelRow(Localizer.getString("min"), 38, textFont.stringWidth(Localizer.getString("min")), 0);
                } else {
                    this.addTextLines("|", 1);
                    this.addTextLines("|", 1);
                }
                this.addLabelRow(Localizer.getString("max"), 39, textFont.stringWidth(Localizer.getString("min")), 0);
                this.alignHeightsAll();
                clearGenericBuffer();
                genericBuffer.append(BackEnd.cashBuffer);
                int n = textFont.stringWidth(String.valueOf(BackEnd.maxCash));
                if (n < textFont.stringWidth(genericBuffer)) {
                    n = textFont.stringWidth(genericBuffer);
                }
                this.addWrappedRow(genericBuffer.toString(), 43, n, 2);
                actionChoice = 4;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
    }

    private void buildStatusLines() {
        Object object = lock;
        synchronized (object) {
            try {
                this.addPair(new MenuItem(2), new MenuItem(2));
                this.addTextLines(Localizer.getString("table_sm") + ":" + " " + BackEnd.statusText, 1);
                this.addTextLines(Localizer.getString("player") + ":" + " " + GameClient.playerName, 1);
                if (BackEnd.humanIndex != -1) {
                    this.addTextLines(Localizer.getString("cash_on_table") + ":" + " " + BackEnd.players[BackEnd.humanIndex].chips, 1);
                }
                this.addTextLines(Localizer.getString("") + ":" + " " + BackEnd.raiseLimit, 1);
                this.addTextLines(Localizer.getString("chipss") + ":" + " " + BackEnd.maxBet, 1);
                String string = BackEnd.maxBetSize != -1L ? String.valueOf(BackEnd.maxBetSize) : "";
                this.addTextLines(Localizer.getString("partynopr") + ":" + " " + string, 1);
                String string2 = BackEnd.minBetSize != -1L ? String.valueOf(BackEnd.minBetSize) : "";
                this.addTextLines(Localizer.getString("partyno") + ":" + " " + string2, 1);
                String string3 = Localizer.getString("autoblind");
                int n = this.items.size();
                this.addTextItem(string3, 73, 1, BackEnd.ownFirstMove);
                if (BackEnd.humanIndex != -1) {
                    this.addTextItem(Localizer.getString("next_hand"), 78, 1, BackEnd.humanWaiting);
                }
                boxHeight = 20 + this.items.size() * (textFont.getDescent() + 1);
                boxTop = MiscUtils.halfDifference(160 - topPadding - bottomPadding, boxHeight);
                boxWidth = this.alignHeightsSubset() + 8 + 8 + betBoxSprite.cellWidth * 2;
                actionChoice = n;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
    }

    private int drawButtonBox(Graphics graphics, String string, int n, int n2, int n3, boolean bl) {
        int n4 = n2;
        int n5 = n / betBoxSprite.cellWidth;
        int n6 = 0;
        if (bl) {
            n6 = betBoxSprite.columns >> 1;
        }
        betBoxSprite.setFrame(0 + n6);
        betBoxSprite.setRow(0);
        betBoxSprite.draw(graphics, n4, n3);
        n4 += betBoxSprite.cellWidth;
        for (int i = 0; i < n5; ++i) {
            betBoxSprite.setFrame(1 + n6);
            betBoxSprite.draw(graphics, n4, n3);
            n4 += betBoxSprite.cellWidth;
        }
        betBoxSprite.setFrame(2 + n6);
        betBoxSprite.draw(graphics, n4, n3);
        n4 += betBoxSprite.cellWidth;
        int n7 = n2 + MiscUtils.halfDifference((n5 + 2) * betBoxSprite.cellWidth, textFont.stringWidth(string));
        textFont.drawString(graphics, n7, n3 + MiscUtils.halfDifference(betBoxSprite.cellHeight, textFont.getDescent()), string);
        return n4;
    }

    private void drawCheckItem(Graphics graphics, String string, int n, int n2, int n3, boolean bl, boolean bl2) {
        if (bl) {
            checkSprite.setFrame(1);
        } else {
            checkSprite.setFrame(0);
        }
        if (bl2) {
            checkSprite.setRow(1);
        } else {
            checkSprite.setRow(0);
        }
        checkSprite.draw(graphics, n2, n3);
        int n4 = n2 + checkSprite.cellWidth;
        textFont.drawString(graphics, n4, n3 + MiscUtils.halfDifference(betBoxSprite.cellHeight, textFont.getDescent()), " " + string);
    }

    private void drawAmountRow(Graphics graphics, int n, int n2, boolean bl, String string, int n3) {
        int n4 = n;
        textFont.drawString(graphics, n4, n2, string);
        n4 += textFont.stringWidth(string);
        int n5 = 0;
        if (bl) {
            n5 = betBoxSprite.columns >> 1;
        }
        int n6 = this.drawButtonBox(graphics, "-", 0, n4, n2, bl);
        n4 = n6;
        String string2 = String.valueOf(n3);
        n4 = this.drawBetBox(graphics, string2, 0, n4, n2, bl);
        n6 = n4;
        this.drawButtonBox(graphics, "+", 0, n6, n2, bl);
    }

    public void onShow() {
        setVisible(true);
        setReady(true);
    }

    private void drawWaitingList(Graphics graphics) {
        System.out.println("GameCanvas.drawWaitingList()");
        this.drawItems(graphics);
    }
}

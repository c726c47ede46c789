/*
 * Builds the menu and info screens and lays them out as rows of MenuItems or as a tiled text
 * table. Text pages (about, adverts, controls, network help, update prompts) add a pair of padding
 * items, append text through addTextLines, then call refreshLayout to work out paging and the
 * cursor. Table screens call initTable, fill cells with setCell, size them with layoutColumns,
 * then call showGameMenu; drawRows later paints them from the columnWidths, totalWidth and
 * tableTop that layoutColumns left behind. Nearly all layout state is static and shared, and each
 * page builder holds the static lock while it changes items and layout.
 */
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer extends GameScreen implements ServerUrls, CommandListener {

    public static int focusIndex = -1;
    public static int slotB = -1;
    public static int slotG = -1;
    public static int screenState = -1;
    public static int pendingIndex = -1;
    public static Image backgroundImage = null;
    public static MenuItem leftSoftKey = null;
    public static MenuItem rightSoftKey = null;
    public static MenuItem buttonFold = null;
    public static String message = "";
    public Vector items;
    /**
     * Number of item rows shown per page; the paging and cursor searches below all scan this many
     * rows starting at frameCounter.
     */
    private static int visibleRows;
    public static int gridVisibleCount;
    public static int lastTickTime;
    private static int pageHeight;
    private static int scrollStep;
    /**
     * Used as the index of the first visible item, i.e. the scroll offset, by every search over
     * the visible page.
     */
    public static int frameCounter;
    /**
     * Index of the highlighted item, or -1 when none is chosen; findNextUnchecked treats -1 as
     * "start just after frameCounter".
     */
    public static int actionChoice;
    private static int menuX;
    public static MultiFont headerFont = null;
    public static MultiFont textFont = null;
    public static TileSheet buttonBar = null;
    public static TileSheet arrowSprite = null;
    public static TileSheet bottomPanel = null;
    public static TileSheet centerButton = null;
    public static TileSheet timeSprite = null;
    public static TileSheet downButton = null;
    public static TileSheet bonusSprite = null;
    public static TileSheet bulletSprite = null;
    public static TileSheet blindSprite = null;
    public static TileSheet exitButton = null;
    public static TileSheet backButton = null;
    public static TileSheet bgSprite = null;
    public static TileSheet betBoxSprite = null;
    public static TileSheet buttonPanel = null;
    public static TileSheet checkSprite = null;
    public GameClient gameClient = null;
    public static int lastScreen = -1;
    private static int pendingScreen = -1;
    /**
     * Scratch buffer reused by the width calculations; it is cleared before each row is built, so
     * callers must not keep text in it across calls.
     */
    private static StringBuffer textBuffer = new StringBuffer();
    private static Object lock = new Object();
    private static int listY;
    private static int advertStep = -1;
    /**
     * Indexed [row][column]; note that setCell takes its arguments in the opposite order, column
     * first.
     */
    private static String[][] cellText;
    /**
     * Column widths counted in buttonPanel tiles, not pixels.
     */
    private static int[] columnWidths;
    private static int savedCursor = 0;
    private static int savedScrollOffset = 0;
    private static int textOffsetY = 0;
    private static int totalWidth = 0;
    private static int tableLeft = 0;
    private static int tableTop = 0;
    private static int footerRow = 0;
    /**
     * Resolved through Localizer once, when the class initialises, so these headers keep the
     * language that was active at that moment.
     */
    public static final String[] tableHeaders = { Localizer.getString("stakes"), Localizer.getString("buyin"), Localizer.getString("players_short") };
    public static final String[] seatHeaders = { "#", Localizer.getString("stakes"), Localizer.getString("players_sm") };

    /**
     * Adds one enabled kind-2 item and a single "|" text line in mode 1; the text argument only
     * decides whether anything is added, and null adds nothing.
     */
    private void addHeaderRow(String text, int unused1, int unused2) {
        if (text == null)
            return;

        MenuItem mi = new MenuItem();
        mi.kind = 2;
        mi.enabled = true;

        addItem(mi);

        addTextLines("|", 1);
    }

    private void addWrappedRow(String text, int unused1, int colIdx, int mode) {
        if (text == null)
            return;

        // Clamps colIdx to 112 minus two bet-box cell widths; with 8-pixel cells the limit is 96,
        // so 120 becomes 96 while 50 stays 50.
        int safePx = 112 - 2 * betBoxSprite.cellWidth;
        int wrapPx = colIdx > safePx ? safePx : colIdx;

        MenuItem mi = new MenuItem();
        mi.kind = 2;
        mi.enabled = true;

        addItem(mi);
        addTextLines("|", mode);
    }

    public void refreshLayout(boolean includeTail) {
        // Page height in pixels: each row is the font height plus one pixel of gap, e.g. 6 rows of
        // an 11-pixel font give 72.
        pageHeight = visibleRows * (textFont.getHeight() + 1);
        // items must not be empty here, because this divides by items.size(); for example 6 rows,
        // 72 pixels and 24 items give 432 / 24 - 1 = 17.
        scrollStep = visibleRows * pageHeight / items.size() - 1;
        // Moves the cursor to the next selectable row on the current page, starting from the
        // current actionChoice.
        actionChoice = findNextUnchecked();

        // restore the previously saved cursor and scroll position
        if (!includeTail) {
            actionChoice = savedCursor;
            frameCounter = savedScrollOffset;
        }

        // The state is set before updateMenu and rebuildItems run, so both see the new screen.
        screenState = 23;
        updateMenu(true);
        rebuildItems(true);
    }

    public void showGameMenu() {
        screenState = 24;
        updateMenu(true);
        rebuildItems(true);
    }

    /**
     * Scans the visible page from frameCounter and returns true at the first item with enabled
     * false, which is the kind of row the cursor stops on. The padding and text rows built in this
     * class all set enabled true, so they never count. It returns false if the list ends before
     * the page does.
     */
    private boolean hasMoreBelow() {
        int visible = visibleRows;
        for (int i = 0; i < visible; i++) {
            int idx = i + frameCounter;
            if (idx < 0 || idx >= items.size()) {
                return false;
            }
            MenuItem mi = (MenuItem) items.elementAt(idx);
            if (!mi.enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasMoreBelow but over one row fewer, so the last visible row is left out of the
     * check.
     */
    private boolean hasMoreAfterPage() {
        int visible = visibleRows - 1;
        for (int i = 0; i < visible; i++) {
            int idx = i + frameCounter;
            if (idx < 0 || idx >= items.size()) {
                return false;
            }
            MenuItem mi = (MenuItem) items.elementAt(idx);
            if (!mi.enabled) {
                return true;
            }
        }
        return false;
    }

    private int findNextUnchecked() {
        int visible = visibleRows;
        // Short lists shrink the scan window so it never runs past the last item.
        if (items.size() < visibleRows) {
            visible = items.size();
        }
        int start = actionChoice;
        // With no current choice the scan starts just after frameCounter; e.g. frameCounter 4, 5
        // visible rows and actionChoice -1 check indexes 5 to 8 and return the first one with
        // enabled false, or -1.
        if (actionChoice == -1) {
            start = frameCounter;
        }
        int end = frameCounter + visible;
        for (int i = start + 1; i < end; i++) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            if (!mi.enabled) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks up from the row above the cursor to the top visible row (frameCounter, inclusive) and
     * returns the first item with enabled false, or -1 if there is none on the page above.
     */
    private int findPrevUnchecked() {
        int cur = actionChoice;
        for (int i = cur - 1; i >= frameCounter; i--) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            if (!mi.enabled) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In two passes, finds the largest width, taking the stored extra of kind-3 items and the
     * measured text width of kind-4 items, then writes that maximum into extra for kinds 0, 3, 4
     * and 5. For example, a kind-3 extra of 40 and kind-4 text 52 pixels wide give every such item
     * 52.
     */
    private int alignHeightsAll() {
        int max = 0;
        int i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            int w = mi.extra;
            switch (mi.kind) {
                case 3:
                    if (w > max) {
                        max = w;
                    }
                    break;
                case 4:
                    int tw = textFont.stringWidth(mi.text);
                    if (tw > max) {
                        max = tw;
                    }
                    break;
            }
            i++;
        }

        i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            switch (mi.kind) {
                case 0:
                case 3:
                case 4:
                case 5:
                    mi.extra = max;
                    break;
            }
            i++;
        }
        return max;
    }

    /**
     * Works like alignHeightsAll, except that kinds 0 and 5 also count toward the maximum before
     * it is copied into every kind 0, 3, 4 and 5 item.
     */
    private int alignHeightsSubset() {
        int max = 0;
        int i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            int w = mi.extra;
            switch (mi.kind) {
                case 0:
                case 3:
                case 5:
                    if (w > max) {
                        max = w;
                    }
                    break;
                case 4:
                    int tw = textFont.stringWidth(mi.text);
                    if (tw > max) {
                        max = tw;
                    }
                    break;
            }
            i++;
        }

        i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            switch (mi.kind) {
                case 0:
                case 3:
                case 4:
                case 5:
                    mi.extra = max;
                    break;
            }
            i++;
        }
        return max;
    }

    private void drawRows(Graphics g) {
        int y = tableTop;
        for (int i = 0; i < cellText.length; i++) {
            // startX comes from MiscUtils.halfDifference of the 128-pixel width and totalWidth,
            // and is forced to 0 when the table is wider than 128; tableLeft is not used here.
            int startX = MiscUtils.halfDifference(128, totalWidth);
            if (totalWidth > 128)
                startX = 0;
            int x = startX;
            // Frame 0 is the left cap, frame 3 the column fill, frame 1 the separator after each
            // column and frame 2 the right cap.
            buttonPanel.setFrame(0);
            buttonPanel.draw(g, x, y);
            x += buttonPanel.cellWidth;
            for (int j = 0; j < columnWidths.length; j++) {
                buttonPanel.setFrame(3);
                for (int k = 0; k < columnWidths[j]; k++) {
                    buttonPanel.draw(g, x, y);
                    x += buttonPanel.cellWidth;
                }
                // The first column is left-aligned at the start of its tiles; every other column
                // is right-aligned against the column's right edge.
                switch (j) {
                    case 0:
                        textFont.drawString(g, x - (columnWidths[j] * buttonPanel.cellWidth), y + textOffsetY, cellText[i][j]);
                        break;
                    default:
                        textFont.drawString(g, x - textFont.stringWidth(cellText[i][j]), y + textOffsetY, cellText[i][j]);
                        break;
                }
                buttonPanel.setFrame(1);
                buttonPanel.draw(g, x, y);
                x += buttonPanel.cellWidth;
            }
            // Steps back one tile so the right cap is drawn over the last separator. For widths
            // {3,2} with 8-pixel tiles, the cap sits at 0, the columns fill 8–32 and 40–56, and
            // frame 2 replaces the separator at 56, giving 64 pixels, which matches layoutColumns'
            // (5 + 2 + 1) * 8.
            x -= buttonPanel.cellWidth;
            buttonPanel.setFrame(2);
            buttonPanel.draw(g, x, y);
            x += buttonPanel.cellWidth;
            y += buttonPanel.cellHeight;
        }
    }

    /**
     * Must run before setCell and layoutColumns, because those read cellText and cellText[0];
     * every cell starts as "" and every width as 0.
     */
    public void initTable(int columns, int rows) {
        cellText = new String[rows][columns];
        for (int i = 0; i < cellText.length; i++) {
            for (int j = 0; j < cellText[0].length; j++) {
                cellText[i][j] = "";
            }
        }
        columnWidths = new int[columns];
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 0;
        }
        // State 24 is the one showGameMenu sets, so opening a table from another table keeps
        // lastScreen pointing at the screen active before the first one.
        if (screenState != 24) {
            lastScreen = screenState;
        }
        pendingScreen = 14;
    }

    /**
     * Sizes column 0 from the widest of the header and each waitingList name, and column 2 from
     * the widest "wins(chips)" string, both rounded up to whole tiles. Column 1 gets whatever
     * width is left.
     */
    public static void computeStakeColumnWidths() {
        int columnCount = 3;
        columnWidths = new int[columnCount];

        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 0;
        }

        int colIdx = 0;
        int colWidth = textFont.stringWidth(tableHeaders[colIdx]);
        int maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            colWidth = textFont.stringWidth(BackEnd.waitingList[i].name);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        // Rounds up to whole tiles: 37 pixels with 8-pixel tiles gives 4, plus 1 for the
        // remainder, so 5.
        int cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 2;
        colWidth = textFont.stringWidth(tableHeaders[colIdx]);
        maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            clearTextBuffer();
            textBuffer.append(BackEnd.waitingList[i].wins);
            textBuffer.append("(");
            textBuffer.append(BackEnd.waitingList[i].chips);
            textBuffer.append(")");
            colWidth = textFont.stringWidth(textBuffer);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 1;
        // Column 1 takes the tiles left after the other two columns and the columnCount + 1 caps
        // and separators. With 8-pixel tiles and columns of 5 and 4, that is 128 / 8 - 5 - 4 - 3 -
        // 1 = 3. The usable width drops to 124 pixels when waitingList has more entries than
        // lastTickTime.
        if (BackEnd.waitingList.length > lastTickTime) {
            columnWidths[colIdx] = 124 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        } else {
            columnWidths[colIdx] = 128 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        }
    }

    /**
     * Same sizing as computeStakeColumnWidths, but uses seatHeaders and the wider
     * "wins/losses(chips)" text, which gets a trailing "*" inside the brackets for entries whose
     * rank is not -1. The 124-pixel width applies when waitingList is longer than
     * gridVisibleCount.
     */
    public static void computeNetColumnWidths() {
        int columnCount = 3;
        columnWidths = new int[columnCount];

        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 0;
        }

        int colIdx = 0;
        int colWidth = textFont.stringWidth(seatHeaders[colIdx]);
        int maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            colWidth = textFont.stringWidth(BackEnd.waitingList[i].name);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        int cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 2;
        colWidth = textFont.stringWidth(seatHeaders[colIdx]);
        maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            clearTextBuffer();
            textBuffer.append(BackEnd.waitingList[i].wins);
            textBuffer.append("/");
            textBuffer.append(BackEnd.waitingList[i].losses);
            textBuffer.append("(");
            textBuffer.append(BackEnd.waitingList[i].chips);
            if (BackEnd.waitingList[i].rank != -1) {
                textBuffer.append("*");
            }
            textBuffer.append(")");

            colWidth = textFont.stringWidth(textBuffer);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 1;
        if (BackEnd.waitingList.length > gridVisibleCount) {
            columnWidths[colIdx] = 124 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        } else {
            columnWidths[colIdx] = 128 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        }
    }

    public void layoutColumns() {
        totalWidth = 0;
        // Sizes each column to its widest cell, rounded up to whole tiles, and keeps a running
        // total of tiles in totalWidth.
        for (int column = 0; column < cellText[0].length; column++) {
            int columnWidth = 0;

            for (int row = 0; row < cellText.length; row++) {
                int cellW = textFont.stringWidth(cellText[row][column]);
                if (cellW > columnWidth)
                    columnWidth = cellW;
            }

            int widthInTiles = columnWidth / buttonPanel.cellWidth;
            if (columnWidth % buttonPanel.cellWidth != 0)
                widthInTiles++;

            columnWidths[column] = widthInTiles;
            totalWidth += widthInTiles;
        }

        // Adds one tile for each separator plus the closing cap, then converts the tile count to
        // pixels; this is the same count drawRows lays down.
        totalWidth += columnWidths.length + 1;
        totalWidth *= buttonPanel.cellWidth;

        tableLeft = MiscUtils.halfDifference(128, totalWidth) - 8 - 8;

        // The table is centred vertically in the space above the button bar: listY minus the bar
        // height, minus 2 pixels.
        int usedHeight = listY - buttonBar.cellHeight - 2;

        int tableH = cellText.length * buttonPanel.cellHeight;

        tableTop = MiscUtils.halfDifference(usedHeight, tableH);
    }

    /**
     * Writes outside the table are dropped without error, and null is stored as "", so drawRows
     * and the width code never meet a null cell.
     */
    public void setCell(int column, int row, String value) {
        if (row < 0 || row >= cellText.length)
            return;
        if (column < 0 || column >= cellText[0].length)
            return;
        if (value == null) {
            value = "";
        }
        cellText[row][column] = value;
    }

    public static void drawSeparator(Graphics gfx) {
        // The bar's vertical position comes from MiscUtils.halfDifference(160, 0) plus the button
        // bar height minus 11; horizontally it sits 6 pixels right of menuX.
        int midY = MiscUtils.halfDifference(160, 0);

        int startX = menuX + 6;
        int startY = midY + (buttonBar.cellHeight - 6 - 5);

        gfx.setColor(0xFEC500);
        // Draws an outline ProgressTimer.length wide and 5 high, then fills ProgressTimer.position
        // - 1 pixels inside it; a position of 1 or less gives a fill width of zero or less, which
        // MIDP draws as nothing.
        gfx.drawRect(startX, startY, ProgressTimer.length, 5);
        gfx.fillRect(startX + 1, startY + 1, ProgressTimer.position - 1, 4);
    }

    private void showAbout() {
        synchronized (lock) {
            MenuItem spacer1 = new MenuItem();
            spacer1.kind = 2;
            spacer1.enabled = true;

            MenuItem spacer2 = new MenuItem();
            spacer2.kind = 2;
            spacer2.enabled = true;

            addItem(spacer1, spacer2);

            StringBuffer buf = new StringBuffer();

            // Version line and about text go in as a single string, so addTextLines handles them
            // as one block.
            buf.append(Localizer.getString("ver"));
            buf.append(" ");
            buf.append(GameClient.version);
            buf.append(" ");
            buf.append(Localizer.getString("about_text"));

            addTextLines(buf.toString(), 1);

            refreshLayout(true);
        }
    }

    private void showAdvert() {
        synchronized (lock) {
            MenuItem a1 = new MenuItem();
            a1.kind = 2;
            a1.enabled = true;
            MenuItem a2 = new MenuItem();
            a2.kind = 2;
            a2.enabled = true;

            addItem(a1, a2);

            // advertStep selects both the sprite (18 + step) and the text key "adv_g_" + step, so
            // showAdvert always restarts at sprite 18 and key adv_g_0.
            advertStep = 0;

            showMessage(AssetLoader.getSprite(18 + advertStep), 1);
            String s = Localizer.getString("adv_g_" + advertStep);

            addTextLines(s, 1);
            addTextLines(Localizer.getString("go_wap"), 1);

            refreshLayout(true);
        }
    }

    private void showNextAdvert() {
        synchronized (lock) {
            // Advances the same step for both the sprite and the text; e.g. step 3 shows sprite 21
            // and key adv_g_3. No upper bound is applied here after step 6.
            advertStep++;
            if (advertStep == 6) {
                MenuItem p1 = new MenuItem();
                p1.kind = 2;
                p1.enabled = true;
                MenuItem p2 = new MenuItem();
                p2.kind = 2;
                p2.enabled = true;

                addItem(p1, p2);
            } else {
                MenuItem n1 = new MenuItem();
                n1.kind = 2;
                n1.enabled = true;
                MenuItem n2 = new MenuItem();
                n2.kind = 2;
                n2.enabled = true;

                addItem(n1, n2);
            }

            showMessage(AssetLoader.getSprite(18 + advertStep), 1);
            String s = Localizer.getString("adv_g_" + advertStep);
            addTextLines(s, 1);
            addTextLines(Localizer.getString("go_wap"), 1);

            refreshLayout(true);
        }
    }

    private void showControls() {
        synchronized (lock) {
            MenuItem s1 = new MenuItem();
            s1.kind = 2;
            s1.enabled = true;
            MenuItem s2 = new MenuItem();
            s2.kind = 2;
            s2.enabled = true;

            addItem(s1, s2);

            // Text mode 0 is used here, unlike the about and advert pages, which use mode 1.
            addTextLines(Localizer.getString("controld"), 0);

            refreshLayout(true);
        }
    }

    private void showDifficulty() {
        synchronized (lock) {
            // Unlike the text pages, this clears the menu first, so only the table is left.
            clearMenu();

            initTable(2, 3);

            // Column 0 holds the label and column 1 the stored long setting for indexes 0, 1 and
            // 2, one row each.
            setCell(0, 0, Localizer.getString("easy_full"));
            setCell(1, 0, String.valueOf(SettingsStore.getLongSetting(0)));
            setCell(0, 1, Localizer.getString("mid_full"));
            setCell(1, 1, String.valueOf(SettingsStore.getLongSetting(1)));
            setCell(0, 2, Localizer.getString("hard_full"));
            setCell(1, 2, String.valueOf(SettingsStore.getLongSetting(2)));

            layoutColumns();
            // The right soft key is set before showGameMenu rebuilds the menu.
            setRightKey("", footerRow, 1);
            showGameMenu();
        }
    }

    public void showBankroll() {
        synchronized (lock) {
            // Holds two rows; a value cell is only filled when its number is zero or more,
            // otherwise it keeps the "" set by initTable.
            initTable(2, 2);

            setCell(0, 0, "GoldCoins");

            if (BackEnd.raiseLimit >= 0L)
                setCell(1, 0, String.valueOf(BackEnd.raiseLimit));

            setCell(0, 1, Localizer.getString("chipss"));

            if (BackEnd.maxBet >= 0L)
                setCell(1, 1, String.valueOf(BackEnd.maxBet));

            layoutColumns();

            // Replaces the centred tableTop from layoutColumns so the table ends 12 pixels above
            // the button bar; e.g. listY 140, a 16-pixel bar and two 12-pixel rows give 140 - 16 -
            // 12 - 24 = 88.
            int maxTableH = listY - buttonBar.cellHeight - 2 - 10;
            int tableH = cellText.length * buttonPanel.cellHeight;
            tableTop = maxTableH - tableH;

            // showGameMenu switches screenState to 24; restoring it afterwards lets the menu be
            // rebuilt while this screen keeps its current state.
            int preserve = screenState;
            showGameMenu();
            screenState = preserve;
        }
    }

    private void showNetHelp() {
        synchronized (lock) {
            MenuItem pad1 = new MenuItem();
            pad1.kind = 2;
            pad1.enabled = true;

            MenuItem pad2 = new MenuItem();
            pad2.kind = 2;
            pad2.enabled = true;

            addItem(pad1, pad2);

            addTextLines(Localizer.getString("instr_net"), 0);

            refreshLayout(true);
        }
    }

    private void showNetHelpFull() {
        synchronized (lock) {
            MenuItem x1 = new MenuItem();
            x1.kind = 2;
            x1.enabled = true;
            MenuItem x2 = new MenuItem();
            x2.kind = 2;
            x2.enabled = true;

            addItem(x1, x2);

            // The three instruction strings are joined into one string before addTextLines, so
            // they come out as one block of text.
            StringBuffer buf = new StringBuffer();

            buf.append(Localizer.getString("instr_net1"));
            buf.append(Localizer.getString("instr_net2"));
            buf.append(Localizer.getString("instr_net3"));

            addTextLines(buf.toString(), 0);

            refreshLayout(true);
        }
    }

    private void showNetHelpMore() {
        synchronized (lock) {
            MenuItem y1 = new MenuItem();
            y1.kind = 2;
            y1.enabled = true;
            MenuItem y2 = new MenuItem();
            y2.kind = 2;
            y2.enabled = true;

            addItem(y1, y2);

            // Passed as two separate addTextLines calls, so each string starts its own block.
            addTextLines(Localizer.getString("instr_net4"), 0);
            addTextLines(Localizer.getString("instr_net5"), 0);

            refreshLayout(true);
        }
    }

    private void showUpdatePrompt(int updateType) {
        synchronized (lock) {
            // Only 128 and 129 add content; any other value adds nothing to items before
            // refreshLayout runs.
            switch (updateType) {
                case 128:
                    MenuItem q1 = new MenuItem();
                    q1.kind = 2;
                    q1.enabled = true;
                    MenuItem q2 = new MenuItem();
                    q2.kind = 2;
                    q2.enabled = true;

                    addItem(q1, q2);

                    addTextLines(Localizer.getString("crit_update_t"), 0);
                    break;
                case 129:
                    MenuItem r1 = new MenuItem();
                    r1.kind = 2;
                    r1.enabled = true;
                    MenuItem r2 = new MenuItem();
                    r2.kind = 2;
                    r2.enabled = true;

                    addItem(r1, r2);

                    addTextLines(Localizer.getString("reg_update_t"), 0);
                    break;
            }

            refreshLayout(true);
        }
    }

}

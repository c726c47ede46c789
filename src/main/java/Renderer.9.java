/*
 * Holds shared screen state in static fields and builds the text menu shown for a hall or table
 * queue. rebuildMenu reads BackEnd flags and messages under a class-wide lock, picks one of five
 * layouts and appends rows through inherited helpers. appendLog replaces the contents of one
 * shared text buffer.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer extends GameScreen implements ServerUrls, CommandListener {
    /**
     * These fields are static, so every Renderer instance and any other class share the same
     * values.
     */
    public static int focusIndex = -1;
    public static int slotB = -1;
    public static int slotG = -1;
    public static int pendingIndex = -1;
    public static Image backgroundImage = null;
    public static MenuItem leftSoftKey = null;
    public static int gridVisibleCount = 0;
    public static int actionChoice = 0;
    public static TileSheet seatSprite = null;
    public static TileSheet bulletSprite = null;
    public GameClient gameClient = null;
    public static int tableIndex = -1;
    public static boolean dirty = false;
    private static StringBuffer textBuffer = new StringBuffer();
    /**
     * A single lock shared by all instances, so two rebuilds never interleave their appends.
     */
    private static Object lock = new Object();
    public static int cursorRow = 0;
    public static int menuPageSize = 14;
    public static int menuPage = 0;
    public Graphics bufferGraphics;
    /**
     * Filled once when the class loads, so the headers keep whatever text Localizer returned at
     * that moment.
     */
    final public static String tableHeaders[] = {
        Localizer.getString("stakes"),
        Localizer.getString("buyin"),
        Localizer.getString("players_short")
    };

    // Builds the waiting-list menu for the current hall or table.
    private void rebuildMenu() {
        synchronized (lock) {
            // When BackEnd.dirty is clear, only a short notice is built and the method returns
            // early, skipping the height alignment at the end.
            if (BackEnd.dirty) {
                // spareFlag selects the hall layout, which names pendingMessage; otherwise the
                // table layout names tableNumber.
                if (BackEnd.spareFlag) {
                    addItems(new MenuItem(2, true), new MenuItem(2, true));
                    addTextLines(Localizer.getString("wl"), 1);
                    addTextLines(Localizer.getString("hall_sm") + " " + BackEnd.pendingMessage, 1);
                    // This call and the remove call below get opposite refreshNeeded values, so
                    // exactly one of them receives true.
                    addWrappedText(Localizer.getString("wl_add"), 150, 0, BackEnd.refreshNeeded);
                    addTextLines(Localizer.getString("wl_min_players"), 0);
                    addHeaderRow("", 65, BackEnd.speedLevel);
                    addWrappedText(Localizer.getString("wl_remove"), 151, 0, !BackEnd.refreshNeeded);
                } else {
                    // state -1 gives the add layout with the minimum-players text and header row;
                    // any other state gives the remove layout without them.
                    if (BackEnd.waitingList[BackEnd.spareIndex].state == -1) {
                        addItems(new MenuItem(2, true), new MenuItem(2, true));
                        addTextLines(Localizer.getString("wl_add_full"), 1);
                        addWrappedText(Localizer.getString("table_sm") + " " + BackEnd.tableNumber, 147, 0, !BackEnd.paused);
                        // An empty pendingMessage leaves out the hall line.
                        if (!BackEnd.pendingMessage.equals("")) {
                            addWrappedText(Localizer.getString("wl_all_hall") + " " + BackEnd.pendingMessage, 148, 0, BackEnd.paused);
                        }
                        addTextLines(Localizer.getString("wl_min_players"), 0);
                        addHeaderRow("", 65, BackEnd.speedLevel);
                    } else {
                        addItems(new MenuItem(2, true), new MenuItem(2, true));
                        addTextLines(Localizer.getString("wl_remove_full"), 1);
                        addWrappedText(Localizer.getString("table_sm") + " " + BackEnd.tableNumber, 147, 0, !BackEnd.paused);
                        if (!BackEnd.pendingMessage.equals("")) {
                            addWrappedText(Localizer.getString("wl_all_hall") + " " + BackEnd.pendingMessage, 148, 0, BackEnd.paused);
                        }
                    }
                }
            } else {
                if (BackEnd.spareFlag) {
                    addItems(new MenuItem(2, true), new MenuItem(2, true));
                    addTextLines(Localizer.getString("wl_not_allowed") + " " + Localizer.getString("hall_small") + " " + BackEnd.pendingMessage, 1);
                    addTextLines(Localizer.getString("instr_net5"), 0);
                } else {
                    addItems(new MenuItem(2, true), new MenuItem(2, true));
                    addTextLines(Localizer.getString("wl_not_allowed") + " " + Localizer.getString("table_small") + " " + BackEnd.tableNumber, 1);
                    addTextLines(Localizer.getString("instr_net5"), 0);
                }
                return;
            }

            // Reached only after a dirty-state layout, so only those menus get aligned heights and
            // a reset actionChoice.
            alignHeightsAll();
            actionChoice = 0;
        }
    }

    private static void appendLog(String msg) {
        // Clearing first means a null message leaves the buffer empty rather than keeping old
        // text.
        clearTextBuffer();
        if (msg != null) {
            textBuffer.append(msg);
        }
    }
}

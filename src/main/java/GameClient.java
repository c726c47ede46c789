import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The core that GameMIDlet starts. It builds the canvas and its Renderer, the LoginScreen forms,
 * the connection, the table and the loading thread, holds the state they share, and runs the
 * driver that repaints the screen and moves the single-player hand on.
 */
public class GameClient implements ServerUrls, Runnable
{
    private static GameClient instance = null;
    private static Display display = null;

    public GameMIDlet midlet;
    public static GameCanvas canvas;
    public Renderer screen;
    public static LoginScreen panel;
    public NetworkSession connection;
    public BackEnd table;
    public ProgressTimer progress;
    /**
     * Ends the MIDlet; "yes" on the exit question starts it.
     */
    public Thread worker;
    private boolean running = true;

    public static String version;
    /**
     * 0 single player against the computer seats, 2 online, -1 neither (the main menu).
     */
    public static int gameMode = -1;
    public static int language = 0;
    public static int lightingMode = 5;
    public static boolean busy = false;
    public static boolean firstHand = false;
    public static boolean moveSent = false;
    public static boolean waiting = false;
    public static boolean seatChanged = false;
    public static int gameVariant = -1;
    /**
     * The seat asked to show its hand at the showdown, -1 when none is asked.
     */
    public static int pendingRequest = -1;

    public static String playerName = "";
    public static String userName = "";
    public static String password = "";
    public static int clientId = 0;
    /**
     * False to log in, true to register, when a network command needs an account first.
     */
    public static boolean registering = false;
    public static int actionCode = 34;
    /**
     * Set when the player has asked to log in or register with the name and password given.
     */
    public static boolean ready = false;
    public static boolean loginFlag = false;
    public static boolean startRequested = false;
    /**
     * True while a message is unread.
     */
    public static boolean messageUnread = false;
    public static int menuState = 0;
    public static int bannerIndex = 0;
    public static int selectedSeat = -1;
    public static int slideOffset = 0;
    public static boolean spectating = false;
    public static boolean paused = false;
    public static int pendingAction = -1;
    public static int cursorSprite = -1;

    public GameClient(GameMIDlet midlet)
    {
        this.midlet = midlet;
        instance = this;
        display = Display.getDisplay(midlet);
        AudioController.setDisplay(display);
        AssetLoader.loadLanguage(language);
        version = midlet.getAppProperty("MIDlet-Version");
        playerName = PlayerNameStore.readName(1);

        canvas = new GameCanvas();
        screen = new Renderer(this);
        canvas.setScreen(screen);
        display.setCurrent(canvas);

        panel = new LoginScreen(this, midlet.getAppProperty("MIDlet-Name"));
        connection = new NetworkClient(this);
        table = new BackEnd(this);
        if (SettingsStore.isLightOn())
        {
            LightController.getInstance();
        }
        worker = new Thread()
        {
            public void run()
            {
                GameClient.this.midlet.shutdown();
            }
        };
        new LoadingThread(this);
        new Thread(this).start();
    }

    public static GameClient getApp()
    {
        return instance;
    }

    public static GameMIDlet getMidlet()
    {
        return instance.midlet;
    }

    public static Display getDisplay()
    {
        return display;
    }

    public static void showScreen(Displayable d)
    {
        display.setCurrent(d);
    }

    public static void setMode(int mode)
    {
        gameMode = mode;
    }

    public static void setReady(boolean value)
    {
        ready = value;
    }

    /**
     * Waits, then moves the table to the given phase.
     */
    public static void delayAction(int ms, int phase)
    {
        BackEnd.waitMonitor(ms);
        BackEnd.gamePhase = phase;
    }

    public static void clearAlerts()
    {
        messageUnread = false;
    }

    public static void endGame()
    {
        pendingRequest = -1;
        selectedSeat = -1;
        moveSent = false;
    }

    /**
     * The driver: repaints the screen and, in single player, moves the hand on.
     */
    public void run()
    {
        while (running)
        {
            screen.update();
            if (gameMode == 0)
            {
                drive();
            }
            try
            {
                Thread.sleep(50);
            } catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Runs the step of the single-player hand that the phase asks for and no other part runs:
     * the computer seats and the board through PokerBot, the ends of the betting rounds, the
     * showdown and the next hand.
     */
    private void drive()
    {
        if (BackEnd.animating)
        {
            return;
        }
        switch (BackEnd.gamePhase)
        {
            case 0:
                table.dealNewHand();
                break;
            case 3:
                table.dealNextCard();
                break;
            case 5:
                if (BackEnd.currentIndex == -1) table.pauseBeforeFlop();
                else table.refreshUi();
                break;
            case 7:
                if (BackEnd.currentIndex == -1) table.pauseBeforeTurn();
                else table.refreshUi();
                break;
            case 9:
                if (BackEnd.currentIndex == -1) table.pauseBeforeRiver();
                else table.refreshUi();
                break;
            case 14:
                if (BackEnd.currentIndex == -1) table.pauseBeforeResult();
                else table.refreshUi();
                break;
            case 15:
                showResult();
                break;
            case 16:
                if (table.allCardsShown()) showResult();
                else table.refreshUi();
                break;
            case 19:
                table.finishAction();
                break;
            case 21:
                table.beginFlopPhase();
                break;
            case 22:
                table.beginTurnPhase();
                break;
            case 23:
                table.beginRiverPhase();
                break;
            case -1:
            case 18:
                break;
            default:
                table.refreshUi();
                break;
        }
    }

    private void showResult()
    {
        table.finishRound();
        BackEnd.gamePhase = 18;
        screen.refreshActions(18);
    }

    /**
     * At the showdown the seat shows its hand, and the turn passes to the next seat with cards.
     */
    public void requestMove(int seat)
    {
        pendingRequest = seat;
        table.revealHand(seat);
        table.setCurrentPlayer(table.nextPlayerWithCards(seat));
        pendingRequest = -1;
        BackEnd.animating = false;
    }

    public void highlightSeat(int seat)
    {
        selectedSeat = seat;
        Renderer.setSlotVisible(seat, true);
        Renderer.setRepaintNeeded(true);
    }

    public void sendMode(String name, byte mode)
    {
        table.setPlayerMode(BackEnd.indexOfPlayer(name), mode);
    }

    /**
     * Brings the canvas back after a form and repaints it.
     */
    public void refresh()
    {
        display.setCurrent(canvas);
        Renderer.setShowBackground(true);
        Renderer.setRepaintNeeded(true);
    }

    /**
     * Opens the SMS order form of the given type.
     */
    public void showOrderForm(int orderType)
    {
        showScreen(new OrderForm(this, orderType, midlet.getAppProperty("MIDlet-Name")));
    }

    public void update()
    {
        screen.update();
    }

    /**
     * Opens the edit box of a login, search or server field.
     */
    public void showEditBox(int mode)
    {
        new LoginScreen(mode, "");
    }

    public boolean isRestricted()
    {
        return false;
    }

    /**
     * Asks the host to open a web address.
     */
    public void openUrl(String url)
    {
        try
        {
            midlet.platformRequest(url);
        } catch (Exception e)
        {
            MessageBox.appendLog("platformRequest: " + e.toString());
        }
    }

    /**
     * Runs a network command, logging in (or registering, when register is set) first when there
     * is no session yet; the login answer runs the command then. Without a name and password
     * given, the login menu is shown instead.
     */
    public void send(final int code, final boolean register)
    {
        final NetworkClient net = (NetworkClient) connection;
        if (net.sessionId != 0L)
        {
            runCommand(code);
            return;
        }
        if (!ready)
        {
            actionCode = code;
            screen.showLoginMenu(true);
            return;
        }
        ready = false;
        actionCode = code;
        new Thread()
        {
            public void run()
            {
                try
                {
                    net.login(register ? ServerConnection.CMD_REGISTER : ServerConnection.CMD_LOGIN, userName, password);
                } catch (Exception e)
                {
                    MessageBox.appendLog(e.toString());
                    net.close();
                    ProgressTimer.cancel();
                    screen.showConnectionStatus((byte) 2);
                }
            }
        }.start();
    }

    /**
     * Runs the command that waited for the login.
     */
    public void runCommand(int code)
    {
        switch (code)
        {
            case 34:
                screen.handleAction(code);
                break;
            case 49:
                // back to the messages from a form: Back from the contacts still leads where they
                // were first opened from
                int from = Chats.contactsReturnScreen;
                screen.handleAction(code);
                Chats.contactsReturnScreen = from;
                break;
            case 57:
                sendChat();
                break;
            case 120:
                requestList();
                break;
            case 122:
                // the lobby: the halls of the currency tab last shown
                NetworkClient.sessionKey = BackEnd.buildSeatMessage(Renderer.sideSelection);
                requestList();
                break;
            default:
                break;
        }
    }

    private void sendChat()
    {
        String to = Chats.getChat(Chats.selectedIndex).name;
        Chats.addMessage(Chats.selectedIndex, Chats.message, true);
        // the log is shown first, so that a notice the server answers comes back to it
        panel.showMessageLog(Chats.selectedIndex);
        sendData(new Object[] {new Byte((byte) ServerConnection.K_CHAT), to, Chats.message});
    }

    /**
     * Sends the lobby or search request built in NetworkClient.sessionKey and shows the busy
     * screen until the list arrives.
     */
    public void requestList()
    {
        screen.showLoading(Localizer.getString("wait"), true);
        ((NetworkClient) connection).sendStatus();
    }

    /**
     * Asks for the player's statistics.
     */
    public void requestStats()
    {
        ((NetworkClient) connection).sendReport();
    }

    /**
     * Asks for the messages kept for the player, before the contact list is shown.
     */
    public void requestMessages()
    {
        sendData(new Object[] {new Byte((byte) ServerConnection.K_MESSAGES)});
    }

    public void joinTable(int tableId)
    {
        // the player watches until the table state shows him in a seat
        BackEnd.humanIndex = -1;
        sendData(new Object[] {new Byte((byte) ServerConnection.K_JOIN), new Integer(tableId)});
    }

    /**
     * Takes the free seat; the buy-in screen follows once the table's limits arrive.
     */
    public boolean takeSeat(int seat)
    {
        if (BackEnd.players[seat].playMode != 3)
        {
            return false;
        }
        Renderer.pendingIndex = 18;
        screen.showLoading(Localizer.getString("wait"), true);
        sendData(new Object[] {new Byte((byte) ServerConnection.K_SIT), new Integer(BackEnd.tableId), new Integer(seat)});
        return true;
    }

    /**
     * Buys in, or adds chips, for the amount given.
     */
    public void buyIn(long chips)
    {
        sendData(new Object[] {new Byte((byte) ServerConnection.K_BUYIN), new Integer(BackEnd.tableId), new Long(chips)});
    }

    /**
     * Asks for the limits of the table the player is at, which the table info and buy-in screens
     * show; false when there is no table.
     */
    public boolean requestTableInfo()
    {
        if (BackEnd.tableId == -1)
        {
            return false;
        }
        sendData(new Object[] {new Byte((byte) ServerConnection.K_INFO), new Integer(BackEnd.tableId)});
        return true;
    }

    /**
     * "Leave table" of the in-game menu.
     */
    public void requestLogout()
    {
        switch (gameMode)
        {
            case 0:
                screen.handleAction(32);
                break;
            case 2:
                screen.showLoading(Localizer.getString("wait"), true);
                sendData(new Object[] {new Byte((byte) ServerConnection.K_LEAVE), new Integer(BackEnd.tableId)});
                break;
        }
    }

    /**
     * "I'm back" after sitting out.
     */
    public void returnToTable()
    {
        sendData(new Object[] {new Byte((byte) ServerConnection.K_BACK), new Integer(BackEnd.tableId)});
    }

    /**
     * "OK" after a hand's result: the next hand.
     */
    public void requestSync()
    {
        switch (gameMode)
        {
            case 0:
                new Thread()
                {
                    public void run()
                    {
                        // removeLastCard takes the cards off one by one and ends in phase 0,
                        // where the driver deals the next hand
                        while (BackEnd.gamePhase == 18)
                        {
                            table.removeLastCard();
                            BackEnd.waitMonitor(100);
                        }
                    }
                }.start();
                break;
            case 2:
                sendData(new Object[] {new Byte((byte) ServerConnection.K_SYNC), new Integer(BackEnd.tableId)});
                break;
        }
        screen.refreshActions(-1);
    }

    /**
     * Joins or leaves the waiting list of the table or hall chosen on screen 26.
     */
    public void requestWaitingList()
    {
        int id = BackEnd.hallChosen ? BackEnd.waitHallId : BackEnd.waitTableId;
        boolean join = BackEnd.hallChosen ? BackEnd.joinHall : BackEnd.waitingList[BackEnd.waitListRow].queueIndex == -1;
        sendData(new Object[] {new Byte((byte) ServerConnection.K_WAITLIST), new Integer(id), new Boolean(join), new Boolean(BackEnd.hallChosen || BackEnd.wholeHall), new Integer(BackEnd.minPlayers)});
    }

    /**
     * Sends the auto-blind setting.
     */
    public void sendAutoBlindOption()
    {
        sendOptions();
    }

    /**
     * Sends the "next hand" setting; true when the player holds a seat.
     */
    public boolean sendNextHandOption()
    {
        sendOptions();
        return BackEnd.humanIndex != -1;
    }

    private void sendOptions()
    {
        sendData(new Object[] {new Byte((byte) ServerConnection.K_OPTIONS), new Integer(BackEnd.tableId), new Boolean(BackEnd.ownFirstMove), new Boolean(BackEnd.humanWaiting)});
    }

    /**
     * Asks the table to be sent again.
     */
    public void requestTable()
    {
        sendData(new Object[] {new Byte((byte) ServerConnection.K_SYNC), new Integer(BackEnd.tableId)});
    }

    /**
     * Rebuilds the action menu after an automatic action was chosen.
     */
    public void requestUpdate()
    {
        screen.refreshActions(20);
    }

    /**
     * The server did not answer in time.
     */
    public void onTimerFinished()
    {
        screen.showConnectionStatus((byte) 2);
    }

    /**
     * Sends one game message: its values written in order, strings as MiscUtils.writeString.
     */
    private void sendData(Object[] values)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; i++)
            {
                Object v = values[i];
                if (v instanceof Byte) out.writeByte(((Byte) v).byteValue());
                else if (v instanceof Integer) out.writeInt(((Integer) v).intValue());
                else if (v instanceof Long) out.writeLong(((Long) v).longValue());
                else if (v instanceof Boolean) out.writeBoolean(((Boolean) v).booleanValue());
                else MiscUtils.writeString(out, (String) v);
            }
            ((ServerConnection) connection).send(bytes.toByteArray());
        } catch (IOException e)
        {
            MessageBox.appendLog("sendData: " + e.toString());
        }
    }

    public void release()
    {
        running = false;
        BackEnd.roundFinished = true;
        BackEnd.notifyMonitor();
        connection.close();
        ProgressTimer.cancel();
        AudioController.stopPlayer();
        AssetLoader.releaseAll();
        screen.releaseBuffer();
        if (SettingsStore.isLightOn())
        {
            LightController.getInstance().stop();
        }
    }
}

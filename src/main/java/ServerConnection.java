import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

/**
 * The transport under NetworkClient: the socket's streams, the out-queue the pinger sends, and the
 * reader thread that reads the server's records with RecordReader and hands each answer to the
 * part that consumes it.
 */
public abstract class ServerConnection implements Runnable, NetworkSession
{
    /*
     * The values this client and the game server agree on, where the rest of the code fixes none.
     *
     * A client message is a run of records that starts with (4, command) and ends with a record
     * the command fixes: 44 for a login or registration, 802 for 20, 807 for 806, 8 for 45 and
     * 801 for a ping. A server answer is always two records: (4, answer) and (802, payload).
     * Payloads are DataOutputStream data; strings in them are MiscUtils.writeString.
     */
    public static final int CMD_LOGIN = 1;        // login(ver): field 4 of the login message
    public static final int CMD_REGISTER = 2;
    public static final int CMD_GAME = 20;        // game payload in 802, first byte the kind below
    public static final int CMD_PING = 21;        // (4, 21) (801, clientId)
    public static final int CMD_NICK = 45;
    public static final int CMD_STATS = 806;

    public static final int ANS_LOGIN = 1;        // long session id, long GoldCoins, long chips
    public static final int ANS_ERROR = 2;        // String text: a refused login or request
    public static final int ANS_NOTICE = 3;       // String text
    public static final int ANS_GAME = 20;        // a game payload, first byte the kind below
    public static final int ANS_NICK = 45;        // boolean: the name is free
    public static final int ANS_CHAT = 57;        // String from, String text
    public static final int ANS_STATS = 806;      // long GoldCoins, long chips, int hands played,
                                                  // int hands won

    public static final int K_MOVE = 7;           // BackEnd.buildMove; answered with the move
                                                  // applied: int table, int action, long bet,
                                                  // int next phase, int next seat, long turn ms
    public static final int K_LIST = 15;          // the BackEnd.build*Message lists
    public static final int K_JOIN = 16;          // int table
    public static final int K_SIT = 17;           // int table, int seat
    public static final int K_BUYIN = 18;         // int table, long amount
    public static final int K_LEAVE = 19;         // int table
    public static final int K_BACK = 20;          // int table: "I'm back"
    public static final int K_SYNC = 21;          // int table: send the table again
    public static final int K_WAITLIST = 22;      // int id, bool join, bool whole hall,
                                                  // int minimum players
    public static final int K_OPTIONS = 23;       // int table, bool auto blinds, bool next hand
    public static final int K_CHAT = 24;          // String to, String text
    public static final int K_MESSAGES = 25;      // the messages kept for the player
    public static final int K_TABLE = 30;         // BackEnd.restoreTableState
    public static final int K_CARDS = 31;         // BackEnd.restoreGameState
    public static final int K_RESULT = 32;        // BackEnd.restoreResults
    public static final int K_CASH = 33;          // long amount: BackEnd.addCash
    public static final int K_MODE = 34;          // String name, byte mode: GameClient.sendMode
    public static final int K_INFO = 35;          // asked with int table; answered with String
                                                  // table name, int currency (0 GoldCoins, 1
                                                  // chips), long minimum and maximum buy-in, long
                                                  // GoldCoins, long chips, long minimum and
                                                  // maximum bet
    public static final int K_LEFT = 36;          // int table: the player left it; long GoldCoins,
                                                  // long chips

    public static boolean connected = false;
    public static boolean dirtyFlag = false;
    private static String storedName = "";

    public GameClient game;
    public int state = 1;
    public StreamConnection socket;
    public InputStream in;
    public OutputStream out;
    public Thread pinger;
    public ByteBuilder outQueue = new ByteBuilder();
    public String userName;
    public String password;
    public long sessionId = 0L;
    public boolean closing = false;

    public ServerConnection(GameClient parent)
    {
        game = parent;
    }

    public static void storeName(String name)
    {
        storedName = name;
    }

    /**
     * The connection check: tries to connect and shows the result.
     */
    public static void checkConnection()
    {
        NetworkClient net = (NetworkClient) GameClient.getApp().connection;
        if (net.state == 2)
        {
            net.game.screen.showConnectionStatus((byte) 5);
        }
        else
        {
            net.game.screen.showConnectionStatus((byte) 0);
        }
    }

    public void openStreams() throws IOException
    {
        closing = false;
        in = socket.openInputStream();
        out = socket.openOutputStream();
        connected = true;
    }

    public void sendQueued()
    {
        synchronized (outQueue)
        {
            try
            {
                if (out != null && outQueue.size() > 0)
                {
                    outQueue.writeTo(out);
                    out.flush();
                }
            } catch (Exception e)
            {
                MessageBox.appendLog(e.toString());
                onConnectionLost();
            }
        }
    }

    public void sendPing()
    {
        synchronized (outQueue)
        {
            outQueue.add(new DataField(4, CMD_PING));
            outQueue.add(new DataField(801, GameClient.clientId));
        }
    }

    /**
     * Sends a game payload, framed like NetworkClient.sendStatus.
     */
    public void send(byte[] msg)
    {
        synchronized (outQueue)
        {
            outQueue.add(new DataField(4, CMD_GAME));
            outQueue.add(new DataField(800, 11));
            outQueue.add(new DataField(801, GameClient.clientId));
            outQueue.add(new DataField(802, msg));
        }
        sendQueued();
    }

    public int request(String to, long id, String text)
    {
        Chats.message = text;
        Chats.addChat(to, (byte) 0);
        Chats.selectedIndex = Chats.indexOfName(to);
        game.send(57, GameClient.registering);
        return 0;
    }

    /**
     * The connection broke: the session ends and the player is told.
     */
    public void onConnectionLost()
    {
        state = 3;
        connected = false;
        sessionId = 0L;
        ProgressTimer.cancel();
        new Thread()
        {
            public void run()
            {
                close();
                new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("con_err"));
            }
        }.start();
    }

    /**
     * The reader: reads the server's records until the connection closes.
     */
    public void run()
    {
        int answer = -1;
        try
        {
            while (state == 2 && !closing)
            {
                DataField field = RecordReader.readRecord(in);
                if (field.fieldId == 4)
                {
                    answer = ((Integer) field.value).intValue();
                }
                else if (field.fieldId == 802)
                {
                    handle(answer, (byte[]) field.value);
                }
            }
        } catch (Exception e)
        {
            MessageBox.appendLog(e.toString());
            if (state == 2 && !closing) onConnectionLost();
        }
        connected = false;
    }

    /**
     * Hands one answer to the part that consumes it.
     */
    public void handle(int answer, byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        switch (answer)
        {
            case ANS_LOGIN:
                sessionId = dis.readLong();
                GameClient.clientId = (int) sessionId;
                BackEnd.goldBalance = dis.readLong();
                BackEnd.chipBalance = dis.readLong();
                ProgressTimer.cancel();
                game.runCommand(GameClient.actionCode);
                break;
            case ANS_ERROR:
                ProgressTimer.cancel();
                game.screen.showMessage(MiscUtils.readString(dis), 55);
                break;
            case ANS_NOTICE:
                // it answers a message sent from a form, which stays shown
                final String notice = MiscUtils.readString(dis);
                new Thread()
                {
                    public void run()
                    {
                        new MessageBox(GameClient.getDisplay(), Localizer.getString("message"), notice);
                    }
                }.start();
                break;
            case ANS_NICK:
                ProgressTimer.cancel();
                game.screen.showNickMenu(dis.readBoolean());
                break;
            case ANS_CHAT:
                receiveChat(MiscUtils.readString(dis), MiscUtils.readString(dis));
                break;
            case ANS_STATS:
                long gold = dis.readLong();
                long chips = dis.readLong();
                int played = dis.readInt();
                int won = dis.readInt();
                ProgressTimer.cancel();
                game.screen.showSessionStats(gold, chips, played, won);
                break;
            case ANS_GAME:
                handleGame(data);
                break;
            default:
                MessageBox.appendLog("unknown answer " + answer);
                break;
        }
    }

    private void handleGame(byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        switch (data[0])
        {
            case K_LIST:
                // the list arrives while the busy screen 25 is up, and ends it
                game.table.restoreWaitingList(data);
                break;
            case K_TABLE:
                int seat = BackEnd.humanIndex;
                game.table.restoreTableState(data);
                if (seat != BackEnd.humanIndex || Renderer.bottomSlot == -1)
                {
                    // the six seats of an online table are placed round the player's, or seat 0's
                    int size = BackEnd.tableSize;
                    BackEnd.tableSize = 6;
                    game.screen.assignSlots(BackEnd.humanIndex == -1 ? 0 : BackEnd.humanIndex);
                    BackEnd.tableSize = size;
                    Renderer.showAllSlots();
                }
                if (Renderer.screenState == 25 && Renderer.pendingIndex == -1)
                {
                    game.screen.handleAction(28);
                }
                else
                {
                    game.screen.refreshActions(BackEnd.gamePhase);
                }
                break;
            case K_CARDS:
                game.table.restoreGameState(data);
                break;
            case K_RESULT:
                game.table.restoreResults(data);
                Renderer.showText(game.table.describeWinners());
                Renderer.showAllSlots();
                Renderer.setRepaintNeeded(true);
                break;
            case K_MOVE:
                dis.readByte();
                dis.readInt();
                int action = dis.readInt();
                long bet = dis.readLong();
                int phase = dis.readInt();
                int next = dis.readInt();
                long turn = dis.readLong();
                game.table.applyMove(action, bet, phase, next, turn);
                break;
            case K_CASH:
                dis.readByte();
                game.table.addCash(dis.readLong());
                break;
            case K_MODE:
                dis.readByte();
                game.sendMode(MiscUtils.readString(dis), dis.readByte());
                break;
            case K_INFO:
                dis.readByte();
                BackEnd.statusText = MiscUtils.readString(dis);
                BackEnd.currency = dis.readInt();
                BackEnd.minCash = dis.readLong();
                BackEnd.maxCash = dis.readLong();
                BackEnd.goldBalance = dis.readLong();
                BackEnd.chipBalance = dis.readLong();
                BackEnd.minBetSize = dis.readLong();
                BackEnd.maxBetSize = dis.readLong();
                // the table info and the buy-in screens wait for it on the busy screen
                if (Renderer.screenState == 25 && Renderer.pendingIndex != -1)
                {
                    int then = Renderer.pendingIndex;
                    Renderer.pendingIndex = -1;
                    game.screen.handleAction(then);
                }
                break;
            case K_LEFT:
                dis.readByte();
                dis.readInt();
                BackEnd.goldBalance = dis.readLong();
                BackEnd.chipBalance = dis.readLong();
                game.table.finishGame();
                BackEnd.humanIndex = -1;
                game.screen.showScreen(9);
                break;
            default:
                MessageBox.appendLog("unknown game data " + data[0]);
                break;
        }
    }

    /**
     * A message from another player.
     */
    private void receiveChat(String from, String text)
    {
        Chats.addChat(from, (byte) 0);
        int id = Chats.indexOfName(from);
        Chats.addMessage(id, text, false);
        GameClient.messageUnread = true;
        AudioController.playSound(3);
        AudioController.vibrate(3);
        if (Renderer.screenState == 52 && Chats.selectedIndex == id)
        {
            Chats.unreadIds.removeElement(new Integer(id));
            GameClient.panel.addLogEntry(from, text);
        }
        Renderer.setRepaintNeeded(true);
    }
}

// Stand-in for the game server the client plays online against, which cannot be had: it listens
// on this machine only and speaks the client's record format (DataField, RecordReader) with the
// values of ServerConnection's table. It keeps accounts in memory (register, log in), answers name
// checks, lists its own halls and tables and filters them for the searches, keeps waiting lists,
// relays messages between players, answers statistics, and plays hold'em at its tables with one
// stand-in opponent who checks when it can and calls otherwise; it posts a player's blinds while
// his "Post blinds automatically" is on. It credits no purchase, ever.
// Start: mvn exec:java@server -Dexec.args=PORT

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class GameServer
{
    static class Account
    {
        String name;
        String password;
        long gold = 1000;
        long chips = 10000;
        int played;
        int won;
        Vector inbox = new Vector();
        Client online;
    }

    static class Seat
    {
        String name = "";
        Client client;
        long stack;
        long bet;
        long contributed;
        int[] cards = new int[0];
        int playMode = 3;
        int lastWord = -1;
        boolean revealed;
        boolean acted;
        boolean sittingOut;
        boolean gone;
    }

    static class Table
    {
        int id;
        int hall;
        String name;
        long stake;
        int currency;
        Seat[] seats = new Seat[6];
        int dealer = -1;
        int phase = -1;
        int current = -1;
        int raises;
        int[] board = new int[0];
        int[] deck;
        int dealt;
        Vector waiting = new Vector();
        Vector watchers = new Vector();

        long min()
        {
            return stake * 10;
        }

        long max()
        {
            return stake * 100;
        }

        int players()
        {
            int n = 0;
            for (int i = 0; i < 6; i++) if (seats[i].playMode != 3) n++;
            return n;
        }
    }

    static final String OPPONENT = "RIVER";
    final Hashtable accounts = new Hashtable();
    private final Vector tables = new Vector();
    private final Random random = new Random();
    private long nextSession = 1;
    /** Milliseconds between the end of a hand and the next one. */
    long pause = 1500;

    public GameServer()
    {
        // hall id, currency, stake, name; two tables a hall
        Object[][] halls = {{new Integer(1), new Integer(0), new Long(10), "Beginners"},
                            {new Integer(2), new Integer(0), new Long(50), "Masters"},
                            {new Integer(3), new Integer(1), new Long(20), "Chips"}};
        for (int h = 0; h < halls.length; h++)
        {
            for (int t = 1; t <= 2; t++)
            {
                Table table = new Table();
                table.hall = ((Integer) halls[h][0]).intValue();
                table.id = table.hall * 100 + t;
                table.currency = ((Integer) halls[h][1]).intValue();
                table.stake = ((Long) halls[h][2]).longValue();
                table.name = halls[h][3] + " " + t;
                for (int i = 0; i < 6; i++) table.seats[i] = new Seat();
                table.seats[0].name = OPPONENT;
                table.seats[0].stack = table.stake * 50;
                table.seats[0].playMode = 4;
                tables.addElement(table);
            }
        }
    }

    public static void main(String[] args) throws IOException
    {
        new GameServer().serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()));
    }

    public void serve(ServerSocket server) throws IOException
    {
        System.out.println("game server stand-in on " + server.getLocalSocketAddress());
        while (true)
        {
            final Client client = new Client(server.accept());
            new Thread()
            {
                public void run()
                {
                    client.read();
                }
            }.start();
        }
    }

    /**
     * One connected client: reads its messages and writes the answers.
     */
    class Client
    {
        Socket socket;
        InputStream in;
        OutputStream out;
        Account account;
        Table table;
        // "Post blinds automatically": on from the first blind, as the client turns it on, and
        // as K_OPTIONS sets it after
        boolean autoBlinds;
        boolean freshRound = true;

        Client(Socket socket) throws IOException
        {
            this.socket = socket;
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        void read()
        {
            Hashtable fields = new Hashtable();
            int command = -1;
            try
            {
                while (true)
                {
                    DataField field = RecordReader.readRecord(in);
                    if (field.fieldId == 4)
                    {
                        fields.clear();
                        command = ((Integer) field.value).intValue();
                    }
                    fields.put(new Integer(field.fieldId), field.value);
                    if (field.fieldId == last(command))
                    {
                        synchronized (GameServer.this)
                        {
                            handle(this, command, fields);
                        }
                    }
                }
            } catch (Exception e)
            {
                synchronized (GameServer.this)
                {
                    leave(this);
                    if (account != null && account.online == this) account.online = null;
                }
            }
        }

        synchronized void send(int answer, byte[] payload)
        {
            try
            {
                out.write(new DataField(4, answer).toBytes());
                out.write(new DataField(802, payload).toBytes());
                out.flush();
            } catch (IOException e)
            {
            }
        }
    }

    /**
     * The record that ends a client message of the command.
     */
    static int last(int command)
    {
        switch (command)
        {
            case ServerConnection.CMD_LOGIN:
            case ServerConnection.CMD_REGISTER:
                return 44;
            case ServerConnection.CMD_GAME:
                return 802;
            case ServerConnection.CMD_NICK:
                return 8;
            case ServerConnection.CMD_STATS:
                return 807;
            default:
                return 801;
        }
    }

    static class Payload extends DataOutputStream
    {
        Payload()
        {
            super(new ByteArrayOutputStream());
        }

        Payload string(String s) throws IOException
        {
            MiscUtils.writeString(this, s);
            return this;
        }

        byte[] bytes()
        {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    void text(Client c, int answer, String text) throws IOException
    {
        c.send(answer, new Payload().string(text).bytes());
    }

    void handle(Client c, int command, Hashtable f) throws IOException
    {
        switch (command)
        {
            case ServerConnection.CMD_LOGIN:
            case ServerConnection.CMD_REGISTER:
                login(c, command, ((String) f.get(new Integer(8))).toUpperCase(), (String) f.get(new Integer(9)));
                break;
            case ServerConnection.CMD_NICK:
                Payload free = new Payload();
                free.writeBoolean(accounts.get(((String) f.get(new Integer(8))).toUpperCase()) == null);
                c.send(ServerConnection.ANS_NICK, free.bytes());
                break;
            case ServerConnection.CMD_STATS:
                if (c.account == null) break;
                Payload stats = new Payload();
                stats.writeLong(c.account.gold);
                stats.writeLong(c.account.chips);
                stats.writeInt(c.account.played);
                stats.writeInt(c.account.won);
                c.send(ServerConnection.ANS_STATS, stats.bytes());
                break;
            case ServerConnection.CMD_GAME:
                if (c.account != null) game(c, new DataInputStream(new java.io.ByteArrayInputStream((byte[]) f.get(new Integer(802)))));
                break;
            default:
                break;
        }
    }

    void login(Client c, int command, String name, String password) throws IOException
    {
        Account account = (Account) accounts.get(name);
        if (command == ServerConnection.CMD_REGISTER)
        {
            if (account != null)
            {
                text(c, ServerConnection.ANS_ERROR, "The name " + name + " is taken.");
                return;
            }
            account = new Account();
            account.name = name;
            account.password = password;
            accounts.put(name, account);
        }
        else if (account == null)
        {
            text(c, ServerConnection.ANS_ERROR, "There is no player " + name + ".");
            return;
        }
        else if (!account.password.equals(password))
        {
            text(c, ServerConnection.ANS_ERROR, "Wrong password.");
            return;
        }
        c.account = account;
        account.online = c;
        Payload p = new Payload();
        p.writeLong(nextSession++);
        p.writeLong(account.gold);
        p.writeLong(account.chips);
        c.send(ServerConnection.ANS_LOGIN, p.bytes());
    }

    Table table(int id)
    {
        for (int i = 0; i < tables.size(); i++)
        {
            if (((Table) tables.elementAt(i)).id == id) return (Table) tables.elementAt(i);
        }
        return null;
    }

    void game(Client c, DataInputStream in) throws IOException
    {
        int kind = in.readByte();
        Table t;
        switch (kind)
        {
            case ServerConnection.K_LIST:
                list(c, in.readByte(), in);
                break;
            case ServerConnection.K_JOIN:
                t = table(in.readInt());
                if (t == null) break;
                leave(c);
                c.table = t;
                t.watchers.addElement(c);
                info(c, t);
                state(c, t);
                break;
            case ServerConnection.K_SIT:
                t = table(in.readInt());
                int seat = in.readInt();
                if (t == null || c.table != t || seated(c, t) != -1 || t.seats[seat].playMode != 3) break;
                t.seats[seat].name = c.account.name;
                t.seats[seat].client = c;
                t.seats[seat].stack = 0;
                t.seats[seat].playMode = 4;
                t.seats[seat].sittingOut = false;
                t.waiting.removeElement(c.account.name);
                broadcast(t);
                info(c, t);
                break;
            case ServerConnection.K_BUYIN:
                buyIn(c, table(in.readInt()), in.readLong());
                break;
            case ServerConnection.K_LEAVE:
                t = c.table;
                leave(c);
                Payload left = new Payload();
                left.writeByte(ServerConnection.K_LEFT);
                left.writeInt(t == null ? -1 : t.id);
                left.writeLong(c.account.gold);
                left.writeLong(c.account.chips);
                c.send(ServerConnection.ANS_GAME, left.bytes());
                break;
            case ServerConnection.K_BACK:
                t = table(in.readInt());
                if (t != null && seated(c, t) != -1)
                {
                    t.seats[seated(c, t)].sittingOut = false;
                    if (t.phase == -1) startHand(t);
                    broadcast(t);
                }
                break;
            case ServerConnection.K_SYNC:
                t = table(in.readInt());
                if (t != null) state(c, t);
                break;
            case ServerConnection.K_INFO:
                t = table(in.readInt());
                if (t != null) info(c, t);
                break;
            case ServerConnection.K_WAITLIST:
                waitingList(c, in.readInt(), in.readBoolean(), in.readBoolean());
                break;
            case ServerConnection.K_CHAT:
                chat(c, MiscUtils.readString(in), MiscUtils.readString(in));
                break;
            case ServerConnection.K_MESSAGES:
                while (!c.account.inbox.isEmpty())
                {
                    c.send(ServerConnection.ANS_CHAT, (byte[]) c.account.inbox.elementAt(0));
                    c.account.inbox.removeElementAt(0);
                }
                break;
            case ServerConnection.K_OPTIONS:
                in.readInt();
                c.autoBlinds = in.readBoolean();
                break;
            case ServerConnection.K_MOVE:
                t = table(in.readInt());
                int action = in.readInt();
                long amount = in.readLong();
                if (t != null && t.current != -1 && t.current == seated(c, t))
                {
                    if (action <= 1 && c.freshRound)
                    {
                        c.autoBlinds = true;
                        c.freshRound = false;
                    }
                    act(t, action, amount);
                    play(t);
                }
                break;
            default:
                break;
        }
    }

    void list(Client c, int sub, DataInputStream in) throws IOException
    {
        Vector found = new Vector();
        int currency = -1;
        int number = -1;
        String name = null;
        long bet = -1;
        switch (sub)
        {
            case 1:
                number = in.readInt();
                break;
            case 2:
                name = MiscUtils.readString(in);
                break;
            case 3:
                bet = in.readLong();
                break;
            case 4:
                currency = in.readInt();
                break;
            case 5:
                number = in.readInt();
                break;
        }
        if (sub == 4)
        {
            Vector halls = new Vector();
            for (int i = 0; i < tables.size(); i++)
            {
                Table t = (Table) tables.elementAt(i);
                if (t.currency == currency && !halls.contains(new Integer(t.hall))) halls.addElement(new Integer(t.hall));
            }
            Payload p = new Payload();
            p.writeByte(ServerConnection.K_LIST);
            p.writeByte(sub);
            p.writeInt(halls.size());
            p.writeInt(currency);
            for (int h = 0; h < halls.size(); h++)
            {
                int hall = ((Integer) halls.elementAt(h)).intValue();
                int players = 0, queued = 0;
                boolean mine = false;
                long stake = 0;
                for (int i = 0; i < tables.size(); i++)
                {
                    Table t = (Table) tables.elementAt(i);
                    if (t.hall != hall) continue;
                    players += t.players();
                    queued += t.waiting.size();
                    mine |= t.waiting.contains(c.account.name);
                    stake = t.stake;
                }
                p.writeInt(hall);
                p.writeLong(stake);
                // the buy-in column
                p.string(stake * 10 + "-" + stake * 100);
                p.writeInt(players);
                p.writeBoolean(true);
                p.writeInt(queued);
                p.writeBoolean(mine);
            }
            c.send(ServerConnection.ANS_GAME, p.bytes());
            return;
        }
        for (int i = 0; i < tables.size(); i++)
        {
            Table t = (Table) tables.elementAt(i);
            boolean match = false;
            switch (sub)
            {
                case 1:
                    match = t.id == number;
                    break;
                case 2:
                    for (int s = 0; s < 6; s++) match |= t.seats[s].playMode != 3 && t.seats[s].name.equals(name);
                    break;
                case 3:
                    match = t.stake == bet;
                    break;
                case 5:
                    match = t.hall == number;
                    break;
            }
            if (match) found.addElement(t);
        }
        tableList(c, sub, found);
    }

    void tableList(Client c, int sub, Vector found) throws IOException
    {
        Payload p = new Payload();
        p.writeByte(ServerConnection.K_LIST);
        p.writeByte(sub);
        p.writeInt(found.size());
        for (int i = 0; i < found.size(); i++)
        {
            Table t = (Table) found.elementAt(i);
            p.writeInt(t.id);
            // the columns: number, stakes, players
            p.string(String.valueOf(t.id));
            p.string(t.stake + "/" + t.stake * 2);
            p.writeInt(t.players());
            p.writeInt(6);
            p.writeInt(t.waiting.size());
            p.writeInt(t.waiting.indexOf(c.account.name));
            p.writeBoolean(true);
        }
        c.send(ServerConnection.ANS_GAME, p.bytes());
    }

    void waitingList(Client c, int id, boolean join, boolean hall) throws IOException
    {
        int hallId = -1;
        for (int i = 0; i < tables.size(); i++)
        {
            Table t = (Table) tables.elementAt(i);
            if (t.id == id || t.hall == id && table(id) == null) hallId = t.hall;
        }
        for (int i = 0; i < tables.size(); i++)
        {
            Table t = (Table) tables.elementAt(i);
            if (t.id == id || hall && t.hall == hallId)
            {
                t.waiting.removeElement(c.account.name);
                if (join) t.waiting.addElement(c.account.name);
            }
        }
        Vector found = new Vector();
        for (int i = 0; i < tables.size(); i++)
        {
            if (((Table) tables.elementAt(i)).hall == hallId) found.addElement(tables.elementAt(i));
        }
        tableList(c, 5, found);
    }

    void chat(Client from, String to, String text) throws IOException
    {
        Account recipient = (Account) accounts.get(to.toUpperCase());
        if (recipient == null)
        {
            text(from, ServerConnection.ANS_NOTICE, "There is no player " + to + ".");
            return;
        }
        byte[] message = new Payload().string(from.account.name).string(text).bytes();
        if (recipient.online != null) recipient.online.send(ServerConnection.ANS_CHAT, message);
        else recipient.inbox.addElement(message);
    }

    void info(Client c, Table t) throws IOException
    {
        Payload p = new Payload();
        p.writeByte(ServerConnection.K_INFO);
        p.string(t.name);
        p.writeInt(t.currency);
        p.writeLong(t.min());
        p.writeLong(t.max());
        p.writeLong(c.account.gold);
        p.writeLong(c.account.chips);
        p.writeLong(t.stake);
        p.writeLong(t.stake * 2);
        c.send(ServerConnection.ANS_GAME, p.bytes());
    }

    int seated(Client c, Table t)
    {
        for (int i = 0; i < 6; i++)
        {
            if (t.seats[i].client == c && t.seats[i].playMode != 3) return i;
        }
        return -1;
    }

    void buyIn(Client c, Table t, long amount) throws IOException
    {
        int seat = t == null ? -1 : seated(c, t);
        if (seat == -1) return;
        long balance = t.currency == 0 ? c.account.gold : c.account.chips;
        long stack = t.seats[seat].stack;
        if (amount <= 0 || stack + amount < t.min() || stack + amount > t.max() || amount > balance)
        {
            text(c, ServerConnection.ANS_ERROR, "Buy in between " + t.min() + " and " + t.max() + ", within your balance of " + balance + ".");
            return;
        }
        if (t.currency == 0) c.account.gold -= amount;
        else c.account.chips -= amount;
        t.seats[seat].stack += amount;
        Payload cash = new Payload();
        cash.writeByte(ServerConnection.K_CASH);
        cash.writeLong(amount);
        c.send(ServerConnection.ANS_GAME, cash.bytes());
        info(c, t);
        if (t.phase == -1) startHand(t);
        broadcast(t);
    }

    /**
     * The client leaves its table: its seat's chips go back to its balance.
     */
    void leave(Client c)
    {
        Table t = c.table;
        if (t == null) return;
        int seat = seated(c, t);
        t.watchers.removeElement(c);
        c.table = null;
        if (seat != -1)
        {
            Seat s = t.seats[seat];
            if (t.currency == 0) c.account.gold += s.stack;
            else c.account.chips += s.stack;
            s.stack = 0;
            if (t.phase == -1)
            {
                t.seats[seat] = new Seat();
            }
            else
            {
                // the seat folds; what it bet stays in the pot, and the seat empties at the next hand
                s.gone = true;
                s.client = null;
                if (t.current == seat) act(t, 5, 0);
                else fold(t, seat);
                finishIfAlone(t);
            }
        }
        play(t);
    }

    // ---- the hand ----

    void startHand(Table t)
    {
        int ready = 0;
        for (int i = 0; i < 6; i++)
        {
            if (t.seats[i].gone) t.seats[i] = new Seat();
            Seat s = t.seats[i];
            if (s.playMode == 3) continue;
            if (i == 0 && s.stack == 0) s.stack = t.stake * 50;
            s.cards = new int[0];
            s.bet = 0;
            s.contributed = 0;
            s.lastWord = -1;
            s.revealed = false;
            s.playMode = s.sittingOut ? 5 : s.stack > 0 ? 1 : 4;
            if (s.playMode == 1) ready++;
        }
        if (ready < 2)
        {
            t.phase = -1;
            t.current = -1;
            return;
        }
        t.deck = new int[52];
        for (int i = 0; i < 52; i++) t.deck[i] = i;
        for (int i = 51; i > 0; i--)
        {
            int j = random.nextInt(i + 1);
            int x = t.deck[i];
            t.deck[i] = t.deck[j];
            t.deck[j] = x;
        }
        t.dealt = 0;
        t.board = new int[0];
        t.raises = 0;
        t.dealer = next(t, t.dealer);
        t.phase = 1;
        t.current = ready == 2 ? t.dealer : next(t, t.dealer);
        // the clients learn the new hand, and who acts, before the first move
        broadcast(t);
        play(t);
    }

    /**
     * The next seat after i that is in the hand and can still bet.
     */
    int next(Table t, int i)
    {
        for (int k = 1; k <= 6; k++)
        {
            int j = (i + k + 6) % 6;
            if (t.seats[j].playMode == 1) return j;
        }
        return -1;
    }

    long highest(Table t)
    {
        long max = 0;
        for (int i = 0; i < 6; i++) max = Math.max(max, t.seats[i].bet);
        return max;
    }

    int live(Table t)
    {
        int n = 0;
        for (int i = 0; i < 6; i++) if (t.seats[i].playMode == 1 || t.seats[i].playMode == 2) n++;
        return n;
    }

    /**
     * Lets the stand-in opponent act while it is its turn, posts the blinds of a player who has
     * them posted automatically, and tells everyone the table.
     */
    void play(Table t)
    {
        while (t.phase != -1 && t.current != -1 && !t.seats[t.current].gone
            && (t.seats[t.current].client == null || t.phase <= 2 && t.seats[t.current].client.autoBlinds))
        {
            int action;
            switch (t.phase)
            {
                case 1:
                    action = 0;
                    break;
                case 2:
                    action = 1;
                    break;
                default:
                    action = highest(t) > t.seats[t.current].bet ? 2 : 4;
                    break;
            }
            act(t, action, 0);
        }
        broadcast(t);
    }

    /**
     * The seat whose turn it is acts; a bet (6) is of the amount the player sent.
     */
    void act(Table t, int action, long sent)
    {
        int i = t.current;
        Seat s = t.seats[i];
        long amount = 0;
        long toCall = highest(t) - s.bet;
        long size = t.phase >= 9 ? t.stake * 2 : t.stake;
        switch (action)
        {
            case 0:
                amount = t.stake / 2;
                break;
            case 1:
                amount = t.stake;
                break;
            case 2:
                amount = toCall;
                break;
            case 3:
                if (t.raises < 3)
                {
                    amount = toCall + size;
                    t.raises++;
                    for (int k = 0; k < 6; k++) t.seats[k].acted = false;
                }
                else
                {
                    action = 2;
                    amount = toCall;
                }
                break;
            case 4:
                if (toCall > 0) return;
                break;
            case 6:
                amount = sent;
                break;
            case 7:
            case 10:
                s.sittingOut = true;
                action = 5;
                break;
        }
        if (action == 5)
        {
            fold(t, i);
        }
        else
        {
            if (amount >= s.stack)
            {
                amount = s.stack;
                s.playMode = 2;
            }
            s.stack -= amount;
            s.bet += amount;
            s.lastWord = s.playMode == 2 && action != 6 ? 8 : action;
            s.acted = true;
        }
        int phase = t.phase;
        int following = -1;
        if (phase == 1)
        {
            t.phase = 2;
            following = next(t, i);
        }
        else if (phase == 2)
        {
            t.phase = 5;
            following = next(t, i);
            for (int k = 0; k < 6; k++) t.seats[k].acted = false;
        }
        else if (!roundOver(t))
        {
            following = next(t, i);
        }
        move(t, action, amount, following);
        if (phase == 2)
        {
            for (int k = 0; k < 6; k++)
            {
                if (t.seats[k].playMode == 1 || t.seats[k].playMode == 2) t.seats[k].cards = new int[] {t.deck[t.dealt++], t.deck[t.dealt++]};
            }
            holeCards(t);
        }
        t.current = following;
        if (finishIfAlone(t)) return;
        if (following == -1 && phase >= 5) nextStreet(t);
    }

    void fold(Table t, int i)
    {
        Seat s = t.seats[i];
        s.playMode = 0;
        s.cards = new int[0];
        s.lastWord = 5;
    }

    boolean roundOver(Table t)
    {
        long max = highest(t);
        for (int k = 0; k < 6; k++)
        {
            Seat s = t.seats[k];
            if (s.playMode != 1) continue;
            if (!s.acted || s.bet < max) return false;
        }
        return true;
    }

    /**
     * One player is left in the hand: the pot is his.
     */
    boolean finishIfAlone(Table t)
    {
        if (t.phase == -1 || live(t) > 1) return false;
        for (int k = 0; k < 6; k++)
        {
            if (t.seats[k].playMode == 1 || t.seats[k].playMode == 2) award(t, new int[] {k});
        }
        return true;
    }

    void collect(Table t)
    {
        for (int k = 0; k < 6; k++)
        {
            t.seats[k].contributed += t.seats[k].bet;
            t.seats[k].bet = 0;
            t.seats[k].acted = false;
            if (t.seats[k].lastWord != 5) t.seats[k].lastWord = -1;
        }
        t.raises = 0;
    }

    void nextStreet(Table t)
    {
        collect(t);
        int canAct = 0;
        for (int k = 0; k < 6; k++) if (t.seats[k].playMode == 1) canAct++;
        while (t.phase != 14)
        {
            int count = t.phase == 5 ? 3 : 1;
            int[] board = new int[t.board.length + count];
            System.arraycopy(t.board, 0, board, 0, t.board.length);
            for (int k = t.board.length; k < board.length; k++) board[k] = t.deck[t.dealt++];
            t.board = board;
            t.phase = t.phase == 5 ? 7 : t.phase == 7 ? 9 : 14;
            cards(t, 1, -1, 0, t.board);
            if (canAct > 1)
            {
                t.current = next(t, t.dealer);
                broadcast(t);
                return;
            }
        }
        showdown(t);
    }

    static int score(int[] hole, int[] board)
    {
        int[] seven = new int[7];
        seven[0] = hole[0];
        seven[1] = hole[1];
        System.arraycopy(board, 0, seven, 2, 5);
        return PokerBot.evaluateHand(seven);
    }

    void showdown(Table t)
    {
        t.phase = 16;
        Vector order = new Vector();
        for (int k = 0; k < 6; k++)
        {
            Seat s = t.seats[k];
            if (s.playMode == 1 || s.playMode == 2)
            {
                s.revealed = true;
                order.addElement(new Integer(k));
                cards(t, 2, k, score(s.cards, t.board) / 100000000 + 2, s.cards);
            }
        }
        int[] contenders = new int[order.size()];
        for (int k = 0; k < contenders.length; k++) contenders[k] = ((Integer) order.elementAt(k)).intValue();
        award(t, contenders);
    }

    /**
     * Pays the pot, side pots included, to the best hands among the seats given, sends the result
     * and starts the next hand after a pause.
     */
    void award(final Table t, int[] contenders)
    {
        collect(t);
        long[] won = new long[6];
        long paid = 0;
        while (true)
        {
            long level = Long.MAX_VALUE;
            for (int k = 0; k < contenders.length; k++)
            {
                long c = t.seats[contenders[k]].contributed;
                if (c > paid) level = Math.min(level, c);
            }
            if (level == Long.MAX_VALUE) break;
            long pot = 0;
            for (int k = 0; k < 6; k++)
            {
                pot += Math.max(0, Math.min(t.seats[k].contributed, level) - paid);
            }
            // the best hands among the contenders who put in this level share it
            Vector best = new Vector();
            int top = -1;
            for (int k = 0; k < contenders.length; k++)
            {
                int c = contenders[k];
                if (t.seats[c].contributed < level) continue;
                int sc = contenders.length == 1 ? 0 : score(t.seats[c].cards, t.board);
                if (sc > top)
                {
                    top = sc;
                    best.removeAllElements();
                }
                if (sc == top) best.addElement(new Integer(c));
            }
            for (int k = 0; k < best.size(); k++)
            {
                won[((Integer) best.elementAt(k)).intValue()] += pot / best.size() + (k < pot % best.size() ? 1 : 0);
            }
            paid = level;
        }
        for (int k = 0; k < 6; k++)
        {
            // what no contender matched goes back to its owner
            long back = Math.max(0, t.seats[k].contributed - paid);
            won[k] += back;
            t.seats[k].stack += won[k];
            t.seats[k].contributed = 0;
            Account a = t.seats[k].client == null ? null : t.seats[k].client.account;
            if (a != null)
            {
                a.played++;
                if (won[k] > back) a.won++;
            }
        }
        result(t, won, contenders);
        t.phase = -1;
        t.current = -1;
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(pause);
                } catch (InterruptedException e)
                {
                }
                synchronized (GameServer.this)
                {
                    if (t.phase == -1) startHand(t);
                    broadcast(t);
                }
            }
        }.start();
    }

    // ---- what the clients are told ----

    Vector viewers(Table t)
    {
        Vector v = new Vector();
        for (int i = 0; i < t.watchers.size(); i++) v.addElement(t.watchers.elementAt(i));
        return v;
    }

    void broadcast(Table t)
    {
        Vector v = viewers(t);
        for (int i = 0; i < v.size(); i++) state((Client) v.elementAt(i), t);
    }

    static void card(Payload p, int code) throws IOException
    {
        p.writeInt(code / 13);
        p.writeInt(code % 13 + 2);
    }

    void state(Client c, Table t)
    {
        try
        {
            Payload p = new Payload();
            p.writeByte(ServerConnection.K_TABLE);
            p.writeInt(t.id);
            p.writeInt(t.current);
            p.writeInt(t.board.length);
            for (int k = 0; k < t.board.length; k++) card(p, t.board[k]);
            p.writeInt(6);
            for (int k = 0; k < 6; k++)
            {
                Seat s = t.seats[k];
                p.writeLong(s.bet);
                p.writeLong(s.stack);
                p.writeLong(0);
                p.writeInt(s.cards.length);
                for (int j = 0; j < s.cards.length; j++)
                {
                    // the others' cards stay face down until they are shown
                    if (s.client == c || s.revealed) card(p, s.cards[j]);
                    else card(p, 0);
                }
                p.writeBoolean(s.revealed);
                p.writeInt(s.lastWord);
                p.writeInt(s.playMode);
                p.string(s.name);
            }
            p.writeInt(t.phase);
            p.writeInt(t.dealer);
            for (int k = 0; k < 6; k++) p.writeLong(t.seats[k].contributed);
            p.writeLong(t.stake);
            p.writeLong(t.stake * 2);
            p.writeLong(t.phase >= 9 ? t.stake * 2 : t.stake);
            p.writeLong(30000);
            p.writeBoolean(true);
            p.writeBoolean(true);
            p.writeInt(3 - t.raises);
            p.writeBoolean(false);
            c.send(ServerConnection.ANS_GAME, p.bytes());
        } catch (IOException e)
        {
        }
    }

    void move(Table t, int action, long amount, int following)
    {
        try
        {
            Payload p = new Payload();
            p.writeByte(ServerConnection.K_MOVE);
            p.writeInt(t.id);
            p.writeInt(action);
            p.writeLong(amount);
            p.writeInt(t.phase);
            p.writeInt(following);
            p.writeLong(30000);
            send(t, p.bytes());
        } catch (IOException e)
        {
        }
    }

    void send(Table t, byte[] payload)
    {
        Vector v = viewers(t);
        for (int i = 0; i < v.size(); i++) ((Client) v.elementAt(i)).send(ServerConnection.ANS_GAME, payload);
    }

    void cardsHeader(Payload p, Table t) throws IOException
    {
        p.writeByte(ServerConnection.K_CARDS);
        p.writeInt(t.id);
        for (int k = 0; k < 6; k++) p.writeLong(t.seats[k].contributed);
        for (int k = 0; k < 6; k++) p.writeLong(t.seats[k].bet);
    }

    void holeCards(Table t)
    {
        for (int k = 0; k < 6; k++)
        {
            Seat s = t.seats[k];
            if (s.client == null || s.cards.length == 0) continue;
            try
            {
                Payload p = new Payload();
                cardsHeader(p, t);
                p.writeInt(0);
                p.writeInt(2);
                card(p, s.cards[0]);
                card(p, s.cards[1]);
                s.client.send(ServerConnection.ANS_GAME, p.bytes());
            } catch (IOException e)
            {
            }
        }
    }

    void cards(Table t, int sub, int seat, int handRank, int[] cards)
    {
        try
        {
            Payload p = new Payload();
            cardsHeader(p, t);
            p.writeInt(sub);
            p.writeInt(cards.length);
            if (sub == 2)
            {
                p.writeInt(seat);
                p.writeInt(handRank);
            }
            for (int k = 0; k < cards.length; k++) card(p, cards[k]);
            send(t, p.bytes());
        } catch (IOException e)
        {
        }
    }

    void result(Table t, long[] won, int[] contenders)
    {
        try
        {
            Payload p = new Payload();
            p.writeByte(ServerConnection.K_RESULT);
            p.writeInt(t.id);
            for (int k = 0; k < 6; k++)
            {
                Seat s = t.seats[k];
                p.writeLong(won[k]);
                p.writeLong(s.stack);
                int rank = s.revealed && contenders.length > 1 ? score(s.cards, t.board) : -1;
                int handRank = rank == -1 ? -1 : rank / 100000000 + 2;
                p.writeInt(handRank);
                if (handRank >= 2)
                {
                    p.writeInt(rank / 1000000 % 100);
                    if (handRank == 4 || handRank == 8) p.writeInt(rank / 10000 % 100);
                }
                p.writeInt(0);
                p.writeInt(0);
            }
            send(t, p.bytes());
        } catch (IOException e)
        {
        }
    }
}

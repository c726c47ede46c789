/*
 * Drives the client's online lobby end to end against a GameServer started by StandIn. Each test
 * acts through the same screen actions and BackEnd request builders the MIDlet uses, then polls
 * static state (Renderer.screenState, BackEnd.waitingList, the ServerConnection fields) with
 * Phone.waitUntil until the answer has been handled. One client and one server live in static
 * fields set up once, and the name-ascending method order runs the tests a_ to f_ as one session:
 * a_ logs in, b_ and c_ use that login, d_ closes the connection and tries a wrong password, and
 * e_ logs in again before its socket is cut.
 */
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Online lobby against the game-server stand-in: register, log in, halls, tables, searches.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest
{
    /**
     * Set once in start() and shared by every test, so the screen and session one test leaves are
     * where the next one begins.
     */
    private static GameClient client;
    private static GameServer server;

    /**
     * Runs once for the class; Phone.toMainMenu returns with the client on the main menu, and the
     * server is started only after that.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        client = Phone.toMainMenu();
        server = StandIn.start();
    }

    /**
     * The tests read and replace the connection's in and out streams, its state and its sessionId,
     * which need the concrete ServerConnection type.
     */
    private static ServerConnection connection()
    {
        return (ServerConnection) client.connection;
    }

    private static String shown()
    {
        // Joins the text of every item of the current menu, skipping null texts, with a space
        // after each, so a test can find a message with indexOf wherever it is shown.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < client.screen.items.size(); i++)
        {
            String s = ((Renderer.MenuItem) client.screen.items.elementAt(i)).text;
            if (s != null) text.append(s).append(' ');
        }
        return text.toString();
    }

    /**
     * Sends a lobby or search request built by BackEnd and waits for the list it brings.
     */
    private static void request(byte[] message) throws Exception
    {
        // The list is kept by reference and compared by identity, so an answer counts once it has
        // replaced the array, even if it holds the same tables.
        final Object before = BackEnd.waitingList;
        NetworkClient.sessionKey = message;
        client.requestList();
        // The test reads the screen afterwards, so it waits for both a new list and a screen state
        // other than 25.
        Phone.waitUntil("the list", () -> BackEnd.waitingList != before && Renderer.screenState != 25);
    }

    /**
     * Makes a request as a quick server answers it: its send returns once the answer is handled,
     * and the answer is still there after the request.
     */
    private static void answeredAtOnce(String what, Runnable request, final Phone.Condition answered) throws Exception
    {
        // The original stream is kept so it can be put back once the request has been sent; left
        // in place, the wrapper would hold every later flush on this answer's condition.
        final java.io.OutputStream stream = connection().out;
        connection().out = new java.io.FilterOutputStream(stream)
        {
            public void flush() throws java.io.IOException
            {
                // The real stream is flushed before the wait so the request reaches the server;
                // waiting first would time out because nothing had been sent.
                out.flush();
                try
                {
                    Phone.waitUntil(what, answered);
                } catch (Exception e)
                {
                    // flush may only throw IOException, so a time-out from waitUntil is carried
                    // inside one.
                    throw new java.io.IOException(e.toString());
                }
            }
        };
        request.run();
        connection().out = stream;
        // Checked again after the request's own code has run, so anything it does after sending,
        // such as showing a busy screen, must leave the answer shown.
        Phone.waitUntil(what, answered);
    }

    @Test
    public void a_registerLogsInAndTheHallsAndTablesArrive() throws Exception
    {
        // Sent from the main menu; the assertion message names state 23 as the login menu.
        client.screen.handleAction(3);
        Assert.assertEquals("the login menu comes first", 23, Renderer.screenState);
        StandIn.login(client, "ALICE", "k7Qp2x", true);
        // A non-zero session id and the balances show the login answer was handled by the time
        // StandIn.login returns.
        Assert.assertTrue(connection().sessionId != 0L);
        Assert.assertEquals(1000L, BackEnd.goldBalance);
        Assert.assertEquals(10000L, BackEnd.chipBalance);

        client.screen.handleAction(122);
        // State 11 is the hall list; the first of its two halls is titled "10/20".
        Phone.waitUntil("the halls", () -> Renderer.screenState == 11);
        Assert.assertEquals(2, BackEnd.waitingList.length);
        Assert.assertEquals("10/20", BackEnd.waitingList[0].title);

        // The request built with the second hall's id brings back that hall's tables in state 12:
        // two of them, the first with id 201 and details "50/100".
        request(BackEnd.buildLeaveMessage(BackEnd.waitingList[1].id));
        Assert.assertEquals(12, Renderer.screenState);
        Assert.assertEquals(2, BackEnd.waitingList.length);
        Assert.assertEquals(201, BackEnd.waitingList[0].id);
        Assert.assertEquals("50/100", BackEnd.waitingList[0].details);
    }

    @Test
    public void b_searchesFilterTheTables() throws Exception
    {
        // the search by number from its text box: the canvas comes back with the table found
        client.showEditBox(50);
        // The search is typed only once the edit box has replaced the canvas as the current
        // displayable.
        Phone.waitUntil("the text box", () -> GameClient.getDisplay().getCurrent() == LoginScreen.inputBox);
        LoginScreen.inputBox.setString("101");
        // okCommand is a private static of LoginScreen, read by reflection so the OK press goes
        // through the panel's commandAction as a key press would.
        java.lang.reflect.Field ok = LoginScreen.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        GameClient.panel.commandAction((javax.microedition.lcdui.Command) ok.get(null), LoginScreen.inputBox);
        Phone.waitUntil("the table found", () -> GameClient.getDisplay().getCurrent() == GameClient.canvas
            && Renderer.screenState == 12 && BackEnd.waitingList.length == 1);
        Assert.assertEquals(101, BackEnd.waitingList[0].id);

        // A sit request for id 102 comes back as a list holding only that table.
        request(BackEnd.buildSitMessage(102));
        Assert.assertEquals(1, BackEnd.waitingList.length);
        Assert.assertEquals(102, BackEnd.waitingList[0].id);

        // The chips request for 20 brings back two tables, the first with id 301.
        request(BackEnd.buildChipsMessage(20));
        Assert.assertEquals(2, BackEnd.waitingList.length);
        Assert.assertEquals(301, BackEnd.waitingList[0].id);

        client.joinTable(102);
        Phone.waitUntil("the table", () -> BackEnd.tableId == 102);
        client.takeSeat(3);
        // maxCash turns positive once the seat is taken; the name search after it finds table 102,
        // where the account now sits.
        Phone.waitUntil("the seat taken", () -> BackEnd.maxCash > 0);
        request(BackEnd.buildNameMessage("ALICE"));
        Assert.assertEquals(1, BackEnd.waitingList.length);
        Assert.assertEquals(102, BackEnd.waitingList[0].id);

        // No table has id 999, so the answer is an empty list.
        request(BackEnd.buildSitMessage(999));
        Assert.assertEquals(0, BackEnd.waitingList.length);
        // "nothing found" waits for a key
        Assert.assertTrue(Renderer.dirty);
        // Action 14 is the key press that clears the dirty flag left by the "nothing found"
        // answer.
        client.screen.handleAction(14);
        Assert.assertFalse(Renderer.dirty);
        // the hall list with nothing in it still draws
        client.screen.handleAction(123);
        Assert.assertEquals(11, Renderer.screenState);
        // Painting on a 128 by 160 image passes as long as drawing the empty hall list throws
        // nothing.
        client.screen.paint(javax.microedition.lcdui.Image.createImage(128, 160).getGraphics());
    }

    @Test
    public void c_statisticsAndTheWaitingListStayShownWhenTheirAnswerComesAtOnce() throws Exception
    {
        // the busy screen comes before the answer, not over it
        answeredAtOnce("the statistics", () -> client.requestStats(), () -> Renderer.screenState == 24);
        // cellText is private; column 1 of rows 0 and 1 holds the gold and chip balances asserted
        // in a_.
        java.lang.reflect.Field cells = Renderer.class.getDeclaredField("cellText");
        cells.setAccessible(true);
        String[][] cellText = (String[][]) cells.get(null);
        Assert.assertEquals("1000", cellText[0][1]);
        Assert.assertEquals("10000", cellText[1][1]);

        // joining the first table's waiting list: the tables come back with the player on it
        client.screen.handleAction(122);
        Phone.waitUntil("the halls", () -> Renderer.screenState == 11 && BackEnd.waitingList.length == 2);
        // Opens the first hall's tables; actions 97 and 94 then put the account on that table's
        // waiting list.
        request(BackEnd.buildLeaveMessage(BackEnd.waitingList[0].id));
        client.screen.handleAction(97);
        Assert.assertEquals(26, Renderer.screenState);
        final Object before = BackEnd.waitingList;
        answeredAtOnce("the tables", () -> client.screen.handleAction(94), () -> BackEnd.waitingList != before);
        Assert.assertEquals("the busy screen comes before the answer, not over it", 12, Renderer.screenState);
        Assert.assertEquals(0, BackEnd.waitingList[0].queueIndex);
    }

    @Test
    public void d_aWrongPasswordIsRefusedWithTheServersMessage() throws Exception
    {
        // the reader runs its check as soon as its stream is closed, before close() goes on
        connection().in = new java.io.FilterInputStream(connection().in)
        {
            public void close() throws java.io.IOException
            {
                super.close();
                try
                {
                    // A time-out here is swallowed so close returns either way, and the assertion
                    // after it reports the state.
                    Phone.waitUntil("the reader's end", () -> !ServerConnection.connected);
                } catch (Exception e)
                {
                }
            }
        };
        client.connection.close();
        // State 1 after the program's own close, in contrast with state 3 in e_, where the server
        // cut the socket.
        Assert.assertEquals("a close of the program's own is no lost connection", 1, connection().state);
        // Cleared so the login from action 52 starts without the old session; the server refuses
        // the password, so it stays 0.
        connection().sessionId = 0L;
        GameClient.userName = "ALICE";
        GameClient.password = "wrong";
        client.screen.handleAction(52);
        Phone.waitUntil("the answer", () -> shown().indexOf("Wrong password.") >= 0);
        Assert.assertEquals(0L, connection().sessionId);
    }

    @Test
    public void e_aClosedServerSocketReachesOnConnectionLost() throws Exception
    {
        // Logs in again after d_'s refused attempt; the client must be connected before the
        // server's side is closed.
        StandIn.login(client, "ALICE", "k7Qp2x", false);
        Assert.assertTrue(ServerConnection.connected);
        ((GameServer.Account) server.accounts.get("ALICE")).online.socket.close();
        Phone.waitUntil("the connection lost", () -> connection().state == 3);
        Assert.assertFalse(ServerConnection.connected);
        Assert.assertEquals(0L, connection().sessionId);
    }

    @Test
    public void f_aBusyScreenStartedAgainTimesOutOnceAfterItsWholeWait() throws Exception
    {
        final String timedOut = Localizer.getString("check_con_err_ioex");
        // The time-out text must not be on screen already, or the wait below would pass at once.
        Assert.assertTrue(shown().indexOf(timedOut) < 0);
        // The first timer runs for 200 ms and is cancelled before a second one starts; the
        // time-out must then appear no sooner than 2500 ms after the restart, which is the second
        // timer's 3000 ms less some slack.
        new ProgressTimer(client).start(3000);
        Thread.sleep(200);
        // the answer came, and the next request within the second starts the timer again
        ProgressTimer.cancel();
        new ProgressTimer(client).start(3000);
        long started = System.currentTimeMillis();
        Phone.waitUntil("the time-out", () -> shown().indexOf(timedOut) >= 0);
        Assert.assertTrue(System.currentTimeMillis() - started >= 2500);
        // its left key goes on to the login menu
        Assert.assertEquals(55, Renderer.leftSoftKey.code);
    }
}

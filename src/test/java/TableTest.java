import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Online table play against the game-server stand-in, through the client's own handlers.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableTest
{
    private static GameClient client;
    private static GameServer server;

    @BeforeClass
    public static void start() throws Exception
    {
        client = Phone.toMainMenu();
        server = StandIn.start();
        StandIn.login(client, "BOB", "t4Wz9q", true);
    }

    /**
     * Joins the table, sits at seat 2 and buys in for 200.
     */
    private static void sitAndBuyIn(int tableId) throws Exception
    {
        BackEnd.tableId = tableId;
        client.screen.showLoading("", true);
        client.joinTable(tableId);
        Phone.waitUntil("the table", () -> Renderer.screenState == 15);
        Assert.assertEquals(-1, BackEnd.humanIndex);
        Assert.assertEquals("RIVER", BackEnd.players[0].name);
        Assert.assertEquals(111, Phone.offered(client, new int[] {111}));
        client.screen.handleAction(111);
        Phone.waitUntil("the buy-in screen", () -> Renderer.screenState == 14);
        Assert.assertEquals(2, BackEnd.humanIndex);
        Assert.assertEquals(100L, BackEnd.minCash);
        Assert.assertEquals(1000L, BackEnd.maxCash);
        BackEnd.cashBuffer = 200;
        client.screen.handleAction(19);
        Phone.waitUntil("the hand", () -> BackEnd.gamePhase > 0 && BackEnd.players[2].stack + BackEnd.players[2].bet == 200);
    }

    @Test
    public void a_joinBuyInPlayAHandAndLeave() throws Exception
    {
        server.pause = 600000;
        final GameServer.Account bob = (GameServer.Account) server.accounts.get("BOB");

        sitAndBuyIn(101);
        Assert.assertEquals(800L, bob.gold);
        // the table info's bets: the table's small and big bet
        Assert.assertEquals(10L, BackEnd.minBetSize);
        Assert.assertEquals(20L, BackEnd.maxBetSize);

        // the player checks, calls and posts the blinds until the hand's result
        long end = System.currentTimeMillis() + 60000;
        while (bob.played == 0)
        {
            Assert.assertTrue("the hand ends", System.currentTimeMillis() < end);
            int code = Phone.offered(client, new int[] {104, 101, 102, 103});
            if (BackEnd.currentIndex == BackEnd.humanIndex && !GameClient.moveSent && code != -1)
            {
                client.screen.handleAction(code);
            }
            Thread.sleep(50);
        }
        final GameServer.Table table = server.table(101);
        Phone.waitUntil("the result", () -> BackEnd.players[2].stack == table.seats[2].stack);
        Assert.assertEquals(table.seats[0].stack, BackEnd.players[0].stack);
        Assert.assertEquals(200L + table.stake * 50, BackEnd.players[0].stack + BackEnd.players[2].stack);

        // leaving returns the chips to the balance and clears the seats
        long stack = BackEnd.players[2].stack;
        client.screen.handleAction(116);
        Phone.waitUntil("the Internet menu", () -> Renderer.screenState == 9);
        Assert.assertEquals(-1, BackEnd.tableId);
        Assert.assertEquals("", BackEnd.players[0].name);
        Assert.assertEquals(0L, BackEnd.players[2].stack);
        Assert.assertEquals(800L + stack, bob.gold);
        // the Internet menu shows the balance the server holds
        Assert.assertEquals(bob.gold, BackEnd.goldBalance);
    }

    /**
     * Checks, calls and, once, bets as the action menu offers them until the hand's result;
     * the blinds are left to the server.
     */
    private static void playHand(GameServer.Table table, boolean bet) throws Exception
    {
        final GameServer.Seat seat = table.seats[2];
        int played = ((GameServer.Account) server.accounts.get("BOB")).played;
        long end = System.currentTimeMillis() + 60000;
        while (((GameServer.Account) server.accounts.get("BOB")).played == played)
        {
            Assert.assertTrue("the hand ends", System.currentTimeMillis() < end);
            int code = Phone.offered(client, bet ? new int[] {106, 104, 101} : new int[] {104, 101});
            if (BackEnd.currentIndex == BackEnd.humanIndex && !GameClient.moveSent && code != -1)
            {
                final long stack = seat.stack;
                long sent = BackEnd.currentBet;
                client.screen.handleAction(code);
                if (code == 106)
                {
                    // "Bet 10" bets the amount shown, not the whole stack
                    Phone.waitUntil("the bet", () -> seat.stack != stack);
                    Assert.assertEquals(stack - sent, seat.stack);
                    Assert.assertEquals(1, seat.playMode);
                    bet = false;
                }
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void b_aBetStaysABetAndTheBlindsArePostedWhileTheSettingIsOn() throws Exception
    {
        server.pause = 1500;
        // the player's first blind turned the setting on
        Assert.assertTrue(BackEnd.ownFirstMove);
        sitAndBuyIn(102);
        GameServer.Table table = server.table(102);
        playHand(table, true);
        playHand(table, false);

        // unticked under the table info, the next blind waits for the player
        client.screen.handleAction(73);
        Assert.assertFalse(BackEnd.ownFirstMove);
        // down to the end of the table info and on: it scrolls and still draws
        java.lang.reflect.Method move = Renderer.class.getDeclaredMethod("moveCursor", int.class);
        move.setAccessible(true);
        for (int i = 0; i < 12; i++) move.invoke(client.screen, 6);
        Assert.assertTrue(Renderer.scrollOffset > 0);
        client.screen.paint(javax.microedition.lcdui.Image.createImage(128, 160).getGraphics());
        client.screen.handleAction(28);
        Phone.waitUntil("the blind prompt", () -> Phone.offered(client, new int[] {102, 103}) != -1);
        Assert.assertTrue(table.phase <= 2);
        Assert.assertEquals(2, table.current);
        Assert.assertEquals(0L, table.seats[2].bet);
    }
}

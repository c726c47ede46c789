import org.junit.Assert;
import org.junit.Test;

// Online table play against the game-server stand-in, through the client's own handlers.
public class TableTest
{

    @Test
    public void joinBuyInPlayAHandAndLeave() throws Exception
    {
        final GameClient client = Phone.toMainMenu();
        final GameServer server = StandIn.start();
        server.pause = 600000;
        StandIn.login(client, "BOB", "t4Wz9q", true);
        final GameServer.Account bob = (GameServer.Account) server.accounts.get("BOB");

        // join table 101 and watch it
        BackEnd.tableId = 101;
        client.screen.showLoading("", true);
        client.joinTable(101);
        Phone.waitUntil("the table", () -> Renderer.screenState == 15);
        Assert.assertEquals(-1, BackEnd.humanIndex);
        Assert.assertEquals("RIVER", BackEnd.players[0].name);

        // sit at seat 2, which asks for the buy-in, and buy in for 200
        Assert.assertEquals(111, Phone.offered(client, new int[] {111}));
        client.screen.handleAction(111);
        Phone.waitUntil("the buy-in screen", () -> Renderer.screenState == 14);
        Assert.assertEquals(2, BackEnd.humanIndex);
        Assert.assertEquals(100L, BackEnd.minCash);
        Assert.assertEquals(1000L, BackEnd.maxCash);
        BackEnd.cashBuffer = 200;
        client.screen.handleAction(19);
        Phone.waitUntil("the hand", () -> BackEnd.gamePhase > 0 && BackEnd.players[2].stack + BackEnd.players[2].bet == 200);
        Assert.assertEquals(800L, bob.gold);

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
    }
}

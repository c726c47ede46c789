import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

// The single-player game: a hand through the real BackEnd, PokerBot and GameClient's driver, the
// hand rules on given cards, and a computer seat's moves.
public class SinglePlayerTest
{
    private static GameClient client;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        client = Phone.toMainMenu();
    }

    private static long chipsInPlay()
    {
        long sum = BackEnd.totalPotStash();
        for (int i = 0; i < BackEnd.players.length; i++)
        {
            if (BackEnd.players[i].playMode != 3) sum += BackEnd.players[i].stack + BackEnd.players[i].bet;
        }
        return sum;
    }


    /**
     * The row through the action menu's boxes as paint leaves it, with or without the background
     * asked for.
     */
    private static int[] menuRow(javax.microedition.lcdui.Image image, boolean background) throws Exception
    {
        Renderer.setShowBackground(background);
        client.screen.paint(image.getGraphics());
        int y = 160 + 3;
        String[] paddings = {"bottomPadding", "logBoxHeight"};
        for (int i = 0; i < paddings.length; i++)
        {
            java.lang.reflect.Field padding = Renderer.class.getDeclaredField(paddings[i]);
            padding.setAccessible(true);
            y -= padding.getInt(null);
        }
        int[] pixels = new int[128];
        image.getRGB(pixels, 0, 128, 0, y, 128, 1);
        return pixels;
    }

    @Test
    public void newGamePlaysHandsToTheirResultWithTheChipsKept() throws Exception
    {
        BackEnd.tableSize = 2;
        GameClient.playerName = "BOB";
        client.screen.handleAction(22);
        client.screen.handleAction(25);
        Phone.waitUntil("the table", () -> Renderer.screenState == 15 && BackEnd.gamePhase > 0);
        Assert.assertEquals(0, GameClient.gameMode);
        Assert.assertEquals("BOB", BackEnd.players[BackEnd.humanIndex].name);
        long total = chipsInPlay();
        Assert.assertEquals(2000, total);

        for (int hand = 0; hand < 2; hand++)
        {
            long end = System.currentTimeMillis() + 90000;
            while (BackEnd.gamePhase != 18)
            {
                Assert.assertTrue("the hand ends", System.currentTimeMillis() < end);
                // the player calls, checks and posts the blinds as the action menu offers them
                int code = Phone.offered(client, new int[] {104, 101, 102, 103});
                if (BackEnd.currentIndex == BackEnd.humanIndex && !BackEnd.animating && code != -1)
                {
                    client.screen.handleAction(code);
                }
                Thread.sleep(50);
            }
            Assert.assertEquals(total, chipsInPlay());
            Assert.assertEquals(0L, BackEnd.totalPotStash());
            Assert.assertEquals(117, Phone.offered(client, new int[] {117}));
            // the first frame after the menu was built shows it, as any later frame does
            javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(128, 160);
            Assert.assertArrayEquals(menuRow(screen, true), menuRow(screen, false));
            client.screen.handleAction(117);
            Phone.waitUntil("the next hand", () -> BackEnd.gamePhase != 18 && BackEnd.gamePhase != 0);
        }
        // leaving adds the hand's result to the high score of the difficulty
        long score = SettingsStore.getHighScore(BackEnd.difficulty);
        long result = BackEnd.players[BackEnd.humanIndex].stack - BackEnd.roundStartChips;
        client.screen.handleAction(116);
        Phone.waitUntil("the single-player menu", () -> Renderer.screenState == 7);
        Assert.assertEquals(-1, BackEnd.gamePhase);
        Assert.assertEquals(score + result, SettingsStore.getHighScore(BackEnd.difficulty));
    }

    private static java.util.Vector cards(int[] suitsAndRanks)
    {
        java.util.Vector v = new java.util.Vector();
        for (int i = 0; i < suitsAndRanks.length; i += 2)
        {
            v.addElement(IntPair.create(suitsAndRanks[i], suitsAndRanks[i + 1]));
        }
        return v;
    }

    /**
     * A fresh hand at a table of three, with the hole cards and board given.
     */
    private static BackEnd table(int[][] hole, int[] board)
    {
        GameClient.setMode(-1);
        BackEnd.tableSize = 3;
        BackEnd.humanIndex = 0;
        BackEnd table = client.table;
        table.dealNewHand();
        for (int i = 0; i < BackEnd.players.length; i++)
        {
            BackEnd.players[i].playMode = i < hole.length ? 1 : 3;
            BackEnd.players[i].cards = i < hole.length ? cards(hole[i]) : new java.util.Vector();
            BackEnd.players[i].bet = 0;
            BackEnd.players[i].stack = 1000;
        }
        BackEnd.communityCards = cards(board);
        table.evaluateHands();
        return table;
    }

    @Test
    public void handsRankAndTheShortStackWinsOnlyTheMainPot() throws Exception
    {
        // board 2s 7d 9c Jh Ks; seat 0 Qc Td makes a straight, seat 1 9d 9h trips, seat 2 As Ad a pair
        BackEnd table = table(new int[][] {{1, 12, 2, 10}, {2, 9, 3, 9}, {0, 14, 2, 14}}, new int[] {0, 2, 2, 7, 1, 9, 3, 11, 0, 13});
        Assert.assertEquals(6, BackEnd.players[0].handRank);
        Assert.assertEquals(5, BackEnd.players[1].handRank);
        Assert.assertEquals(3, BackEnd.players[2].handRank);
        // seat 0 is all-in for 100, the others put in 300 each
        BackEnd.potShares = new long[] {100, 300, 300, 0, 0, 0};
        table.awardPots();
        Assert.assertEquals(300L, BackEnd.players[0].bet);
        Assert.assertEquals(400L, BackEnd.players[1].bet);
        Assert.assertEquals(0L, BackEnd.players[2].bet);
        Assert.assertEquals(0L, BackEnd.totalPotStash());
    }

    @Test
    public void equalHandsSplitThePotAndAFoldedSeatWinsNothing() throws Exception
    {
        // the board is a straight every seat plays; seat 0 has folded
        BackEnd table = table(new int[][] {{0, 2, 1, 3}, {0, 4, 1, 5}, {2, 4, 3, 5}}, new int[] {0, 14, 2, 13, 1, 12, 3, 11, 0, 10});
        BackEnd.players[0].cards.removeAllElements();
        BackEnd.players[0].handRank = 1;
        BackEnd.players[0].playMode = 0;
        BackEnd.potShares = new long[] {101, 250, 250, 0, 0, 0};
        table.awardPots();
        Assert.assertEquals(0L, BackEnd.players[0].bet);
        Assert.assertEquals(601L, BackEnd.players[1].bet + BackEnd.players[2].bet);
        Assert.assertEquals(1L, Math.abs(BackEnd.players[1].bet - BackEnd.players[2].bet));
    }

    @Test
    public void aComputerSeatActsLegallyInEachBettingPhase() throws Exception
    {
        int[] phases = {5, 7, 9, 14};
        int[] boardSizes = {0, 3, 4, 5};
        for (int p = 0; p < phases.length; p++)
        {
            for (int facing = 0; facing < 2; facing++)
            {
                BackEnd table = table(new int[][] {{0, 2, 1, 7}, {2, 14, 3, 13}}, new int[] {1, 14, 0, 13, 2, 6, 3, 3, 0, 9});
                while (BackEnd.communityCards.size() > boardSizes[p]) BackEnd.communityCards.removeElementAt(0);
                BackEnd.players[1].seatRole = 1;
                BackEnd.players[1].lastWord = -1;
                BackEnd.players[1].lastResult = -1;
                long stack = BackEnd.players[1].stack;
                BackEnd.players[0].bet = facing * 40;
                BackEnd.gamePhase = phases[p];
                BackEnd.currentIndex = 1;
                BackEnd.finished = false;
                BackEnd.animating = false;
                BackEnd.roundFinished = false;
                table.refreshUi();
                // the driver's next tick finds the seat busy, or its move done, and starts no second move
                Assert.assertTrue(BackEnd.animating || BackEnd.players[1].lastWord != -1);
                long end = System.currentTimeMillis() + 20000;
                while (BackEnd.players[1].lastWord == -1)
                {
                    Assert.assertTrue("the computer seat acts", System.currentTimeMillis() < end);
                    if (!BackEnd.animating) table.refreshUi();
                    Thread.sleep(20);
                }
                Phone.waitUntil("the move done", () -> !BackEnd.animating);
                int move = BackEnd.players[1].lastWord;
                long bet = BackEnd.players[1].bet;
                Assert.assertEquals(stack, BackEnd.players[1].stack + bet);
                if (facing == 1)
                {
                    // facing a bet: fold, call it, raise or go all-in, never check
                    Assert.assertTrue("move " + move + " in phase " + phases[p], move == 5 || move == 2 || move == 3 || move == 6 || move == 8);
                    if (move == 2) Assert.assertEquals(40L, bet);
                    if (move == 3) Assert.assertTrue(bet > 40L);
                }
                else
                {
                    Assert.assertTrue("move " + move + " in phase " + phases[p], move == 4 || move == 5 || move == 6 || move == 3 || move == 8);
                    if (move == 4) Assert.assertEquals(0L, bet);
                }
                if (move == 5) Assert.assertEquals(0, BackEnd.players[1].cards.size());
            }
        }
    }

    @Test
    public void anAllInForLessLeavesTheLastRaiserToShowFirst() throws Exception
    {
        BackEnd table = table(new int[][] {{0, 2, 1, 7}, {2, 14, 3, 13}, {1, 5, 1, 6}}, new int[] {1, 14, 0, 13, 2, 6, 3, 3, 0, 9});
        BackEnd.gamePhase = 9;
        BackEnd.players[2].bet = 40;
        BackEnd.raiserIndex = 2;
        BackEnd.currentIndex = 1;
        BackEnd.players[1].stack = 10;
        table.callPlayer(40);
        Assert.assertEquals(8, BackEnd.players[1].lastWord);
        Assert.assertEquals(2, BackEnd.raiserIndex);
    }

    @Test
    public void theBotsReadFlushDrawsTheTurnOnEveryRiverAndTheRiver() throws Exception
    {
        // Ah 2c on Kh 9h 5h: four hearts, every one above the other hole card
        table(new int[][] {{2, 14, 0, 2}, {1, 5, 1, 6}}, new int[] {2, 13, 2, 9, 2, 5});
        BackEnd.currentIndex = 0;
        java.lang.reflect.Method handKey = PokerBot.class.getDeclaredMethod("handKey");
        handKey.setAccessible(true);
        Assert.assertEquals(52012, ((Integer) handKey.invoke(null)).intValue());

        // on the turn each pair of the 46 unseen cards meets each of the 44 rivers left
        BackEnd.communityCards.addElement(IntPair.create(3, 3));
        java.lang.reflect.Method simulate = PokerBot.class.getDeclaredMethod("startSimulation");
        simulate.setAccessible(true);
        PokerBot.trials = 0;
        simulate.invoke(null);
        Phone.waitUntil("every river", () -> PokerBot.trials == 46 * 45 / 2 * 44);
        PokerBot.simulating = false;

        // on the river each pair of the 45 unseen cards, none of them on the board
        BackEnd.communityCards.addElement(IntPair.create(1, 11));
        BackEnd.gamePhase = 14;
        BackEnd.roundFinished = false;
        java.lang.reflect.Field bot = BackEnd.class.getDeclaredField("bot");
        bot.setAccessible(true);
        java.lang.reflect.Method estimate = PokerBot.class.getDeclaredMethod("estimateEquity");
        estimate.setAccessible(true);
        estimate.invoke(bot.get(client.table));
        Assert.assertEquals(45 * 44 / 2, PokerBot.trials);
    }

    @Test
    public void aSelectedSeatsFaceDownCardsLeaveTheRestOfTheTableUnclipped() throws Exception
    {
        table(new int[][] {{0, 2, 1, 7}, {2, 14, 3, 13}}, new int[0]);
        BackEnd.players[1].bet = 40;
        GameClient.selectedSeat = 1;
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(128, 160).getGraphics();
        java.lang.reflect.Method paintTopSlot = Renderer.class.getDeclaredMethod("paintTopSlot", javax.microedition.lcdui.Graphics.class, int.class);
        paintTopSlot.setAccessible(true);
        paintTopSlot.invoke(client.screen, g, 1);
        GameClient.selectedSeat = -1;
        // the seat's bet, the dealer button and the seats after it are drawn on the whole screen
        Assert.assertEquals(128, g.getClipWidth());
        Assert.assertEquals(160, g.getClipHeight());
    }
}

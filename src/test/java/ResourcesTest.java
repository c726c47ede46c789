/*
 * Boots the emulator once to the main menu, then checks that the game's loaders return usable
 * data: localized strings for each numbered key family, sprite sheets at least as large as the
 * grids the drawing code indexes, and two fonts that measure text and the suit glyphs. It also
 * checks the bot's preflop and postflop tables, read by reflection from private static fields. The
 * last test turns the rules page through the renderer's private cursor method and watches the
 * shared scroll offset.
 */
import java.lang.reflect.Field;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

// The /res files as the program's own loaders read them inside the emulator, and a help page they fill.
public class ResourcesTest
{
    @BeforeClass
    public static void startPhone() throws Exception
    {
        // Every loader here reads through the running emulator, so the phone must be up before any
        // test runs.
        Phone.toMainMenu();
    }

    @Test
    public void everyKeyFamilyResolvesToItsText()
    {
        Assert.assertEquals("Menu", Localizer.getString("menu"));
        Assert.assertEquals("GoldCoins", Localizer.getString(""));
        Assert.assertEquals("Pair of Kings", Localizer.getString("hand3") + Localizer.getString("of") + " " + Localizer.getString("pairs_11"));
        // Each family is checked from suffix 0 up to its count minus one, so hand0 to hand11 must
        // all resolve; the test treats "UKEY" as the text returned for a key that was not found.
        String[] families = {"wordsbig", "name", "hand", "pair_", "pairs_", "pairt_", "adv_g_", "w_link_"};
        int[] counts = {11, 18, 12, 13, 13, 13, 7, 7};
        for (int f = 0; f < families.length; f++)
        {
            for (int i = 0; i < counts[f]; i++)
            {
                Assert.assertNotEquals(families[f] + i, "UKEY", Localizer.getString(families[f] + i));
            }
        }
    }

    @Test
    public void spritesComeBackWithTheGridsTheDrawingUses()
    {
        // sprite: least columns, least rows
        int[][] grids = {{3, 1, 6}, {5, 2, 1}, {6, 14, 1}, {7, 1, 2}, {11, 1, 5}, {14, 6, 2}, {15, 4, 2}, {16, 17, 2}, {17, 2, 2}};
        // All sprites 0 to 24 must load before any grid size is checked.
        for (int i = 0; i < 25; i++)
        {
            Assert.assertNotNull("sprite " + i, AssetLoader.getSprite(i));
        }
        for (int i = 0; i < grids.length; i++)
        {
            TileSheet sprite = AssetLoader.getSprite(grids[i][0]);
            Assert.assertTrue("columns of " + grids[i][0], sprite.columns >= grids[i][1]);
            Assert.assertTrue("rows of " + grids[i][0], sprite.rows >= grids[i][2]);
        }
        // Sprite 9 is checked only by its cell count, at least 48, whatever its shape.
        Assert.assertTrue(AssetLoader.getSprite(9).columns * AssetLoader.getSprite(9).rows >= 48);
    }

    @Test
    public void bothFontsMeasureTextAndTheSuits()
    {
        for (int set = 0; set < 2; set++)
        {
            MultiFont font = AssetLoader.getFont(set);
            Assert.assertTrue(font.stringWidth("Texas hold'em") > font.stringWidth("Texas"));
            Assert.assertTrue(font.stringWidth("W") > font.stringWidth("i"));
            Assert.assertEquals(10, font.getCellHeight());
            for (char suit = 0x81; suit <= 0x84; suit++)
            {
                Assert.assertEquals(10, font.charHeight(suit));
                Assert.assertTrue(font.charWidth(suit) > 0);
            }
        }
    }

    @Test
    public void bothBotTablesLoadWithTheirEntries() throws Exception
    {
        Field preflop = PokerBot.class.getDeclaredField("preflopTable");
        Field flop = PokerBot.class.getDeclaredField("handTable");
        preflop.setAccessible(true);
        flop.setAccessible(true);
        int[] pre = (int[]) preflop.get(null);
        int[] hand = (int[]) flop.get(null);
        // The preflop table holds five blocks of 169: the hand keys first, then one equity block
        // per opponent count, which the indexing below relies on.
        Assert.assertEquals(169 * 5, pre.length);
        Assert.assertTrue(hand.length > 100 * 5);
        // aces against one opponent: key 12120, about 85 percent; seven-two offsuit: key 50
        int aces = -1, sevenTwo = -1;
        for (int i = 0; i < 169; i++)
        {
            if (pre[i] == 12120) aces = i;
            if (pre[i] == 50) sevenTwo = i;
        }
        // Equities are stored scaled by 2^20, so a stored 891289 times 100, shifted right 20,
        // gives 84, rounding down; the product stays within int range.
        int acesEquity = (pre[169 + aces] * 100) >> 20;
        int sevenTwoEquity = (pre[169 + sevenTwo] * 100) >> 20;
        Assert.assertTrue("aces " + acesEquity, acesEquity >= 80 && acesEquity <= 90);
        Assert.assertTrue("seven-two " + sevenTwoEquity, sevenTwoEquity >= 28 && sevenTwoEquity <= 40);
        // more opponents leave aces less
        Assert.assertTrue(pre[169 * 4 + aces] < pre[169 + aces]);
    }

    @Test
    public void theRulesPageTurnsWithRightAndLeft() throws Exception
    {
        GameClient client = GameClient.getApp();
        client.screen.handleAction(91);
        Assert.assertEquals(23, Renderer.screenState);
        // moveCursor is private, so it is called by reflection; 5 turns the page right and 2 turns
        // it back left to offset 0.
        java.lang.reflect.Method move = Renderer.class.getDeclaredMethod("moveCursor", int.class);
        move.setAccessible(true);
        move.invoke(client.screen, 5);
        Assert.assertTrue(Renderer.scrollOffset > 0);
        move.invoke(client.screen, 2);
        Assert.assertEquals(0, Renderer.scrollOffset);
    }
}

/*
 * Runs the emulated client from launch to exit in two ordered tests: the first launches it,
 * answers the sound prompt with action 10 and waits through the loading screen (state 4) to the
 * main menu (state 5), and the second exits from that menu.
 */
import org.junit.Assert;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// GameClient's start and exit, through the MIDlet as the emulator runs it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
    /**
     * Set by the first test and used by the second, which relies on NAME_ASCENDING running a_
     * before b_.
     */
    private static GameClient client;

    @Test
    public void a_startShowsLoadingThenSoundQuestionThenMainMenu() throws Exception
    {
        client = Phone.start();
        Assert.assertEquals("Enable sound?", Renderer.message);
        client.screen.handleAction(10);
        Phone.waitUntil("the loading screen", () -> Renderer.screenState == 4);
        Phone.waitUntil("the main menu", () -> Renderer.screenState == 5);
        Assert.assertEquals("Menu", Renderer.message);
        Assert.assertEquals("Game", ((Renderer.MenuItem) client.screen.items.elementAt(0)).text);
        Assert.assertEquals(-1, GameClient.gameMode);
    }

    @Test
    public void b_yesOnTheExitQuestionDestroysTheMidlet() throws Exception
    {
        client.screen.handleAction(13);
        Assert.assertEquals(1, Renderer.screenState);
        client.screen.handleAction(11);
        Phone.waitUntil("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(client.midlet) == null);
    }
}

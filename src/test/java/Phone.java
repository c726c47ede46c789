import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host, with the MIDlet's classes loaded from the
 * test classpath so a test sees the same statics; each test class runs in a JVM of its own.
 */
public class Phone
{
    public interface Condition
    {
        boolean holds() throws Exception;
    }

    public static GameClient start() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        waitUntil("the sound question", () -> Renderer.screenState == 0);
        return GameClient.getApp();
    }

    /**
     * Starts the MIDlet and answers the sound question, which leads to the main menu.
     */
    public static GameClient toMainMenu() throws Exception
    {
        GameClient client = start();
        client.screen.handleAction(10);
        waitUntil("the main menu", () -> Renderer.screenState == 5);
        return client;
    }

    public static void waitUntil(String what, Condition condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The first of the action codes given that the screen's menu offers, -1 when none is.
     */
    public static int offered(GameClient client, int[] codes)
    {
        for (int c = 0; c < codes.length; c++)
        {
            for (int i = 0; i < client.screen.items.size(); i++)
            {
                if (((Renderer.MenuItem) client.screen.items.elementAt(i)).code == codes[c]) return codes[c];
            }
        }
        return -1;
    }
}

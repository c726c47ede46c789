/*
 * Starts one GameClient for the MIDlet's lifetime. On destroy, it waits up to about ten one-second
 * intervals while GameClient.busy is set, then releases the client. shutdown runs that teardown
 * and then tells the platform the MIDlet has ended.
 */
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    private GameClient core = null;

    public void startApp()
    {
        // startApp is called again when the MIDlet resumes after a pause, so this guard keeps a
        // single client.
        if(core != null) return;

        core = new GameClient(this);
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional)
    {
        if(core != null)
        {
            int cnt = 0;

            // give a running operation up to ten seconds to finish
            while(GameClient.busy && cnt < 10)
            {
                try
                {
                    synchronized(this)
                    {
                        wait(1000);
                    }
                    cnt++;
                }
                catch(InterruptedException e) {}
            }

            core.release();
        }
    }

    public void shutdown()
    {
        try
        {
            destroyApp(true);
            notifyDestroyed();
        }
        catch(Exception e)
        {
        }
    }

}

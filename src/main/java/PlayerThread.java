/*
 * Plays media Players one at a time on a background thread that the constructor starts. setPending
 * hands over the next player and wakes the thread, which stops the current player and starts the
 * new one. shutdown sets the stop flag and wakes the thread so it exits. When this object is
 * registered as a player's listener, that player is stopped at end of media.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class PlayerThread
    implements Runnable,
    PlayerListener {

    private volatile boolean stopped = false;
    private Player current = null,
        pending = null;
    private Object lock = new Object();

    public PlayerThread(Player p)
    {
        pending = p;
        try
        {
            new Thread(this).start();
        }
        catch(Exception e) {}
    }

    public void setPending(Player p)
    {
        synchronized(lock)
        {
            pending = p;
            // Wakes run from its wait. A player handed over while run is busy is still started,
            // because run checks pending before it waits again.
            lock.notify();
        }
    }

    public synchronized void stopCurrent()
    {
        if(isPlaying())
        {
            try
            {
                current.stop();
                // Allows the player about 50 ms after stopping; this waits on the PlayerThread
                // object, not on lock.
                wait(50);
            }
            catch(Exception e) {}
        }
    }

    public void shutdown()
    {
        stopped = true;
        setPending(null);
    }

    public boolean isPlaying()
    {
        boolean res = false;

        if(current != null)
            res = (current.getState() == Player.STARTED);

        return res;
    }

    public void run()
    {
        while(!stopped)
        {
            synchronized(lock)
            {
                if(pending != null)
                {
                    stopCurrent();
                    current = pending;
                    pending = null;

                    try
                    {
                        current.start();
                    }
                    catch(Exception e)
                    {
                    }
                }

                try
                {
                    // Checking the flag here keeps run from waiting forever when shutdown ran
                    // before the lock was taken.
                    if(!stopped) lock.wait();
                }
                catch(InterruptedException ie)
                {
                }
            }
        }

        // After the loop, the last player is stopped and both references are dropped.
        stopCurrent();
        current = null;
        pending = null;
    }

    public void playerUpdate(Player player, String event,
                             Object eventData) {
        if(event.equals(PlayerListener.END_OF_MEDIA))
        {
            try
            {
                player.stop();
            }
            catch(Exception e) {}
        }
    }
}

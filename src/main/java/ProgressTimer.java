/**
 * Drives a shared progress position while a timed operation runs. setLength sets a step of
 * length/20; advance moves position by that step, wraps it past length and asks for a repaint.
 * start launches a thread that advances once per second until elapsed reaches duration, then calls
 * game.onTimerFinished unless cancel was called. complete ends the timer early with the callback,
 * and cancel ends it without. A newer start replaces current, so an older thread exits at its next
 * tick.
 */
public class ProgressTimer
    implements Runnable, ServerUrls {

    private static final int SEC = 1000;
    private static int rate;
    private static int step;
    private static volatile int duration;
    public static int position;
    public static int length;
    private static volatile int elapsed;
    private GameClient game;
    private static volatile boolean cancelled;
    private static volatile Thread current;

    public ProgressTimer(GameClient game)
    {
        this.game = game;
        position = elapsed = 0;
        advance();
    }

    public static void setLength(int len)
    {
        rate = 20;
        length = len;
        step = (length / rate);
    }

    public static void advance()
    {
        position += step;

        if(position > length) position -= length;

        Renderer.setRepaintNeeded(true);
    }

    public void start(int duration)
    {
        cancelled = false;
        elapsed = 0;

        ProgressTimer.duration = duration;
        position = 0;

        Thread t = new Thread(this);
        current = t;
        t.start();
    }

    public void run()
    {
        while(elapsed < duration)
        {
            advance();

            try
            {
                synchronized(this)
                {
                    wait(SEC);
                }
            }
            catch(Exception e) {}

            if(current != Thread.currentThread()) return;
            elapsed += SEC;
        }

        if(!cancelled) game.onTimerFinished();
    }

    public static void complete()
    {
        elapsed = duration;
    }

    public static void cancel()
    {
        cancelled = true;
        elapsed = duration;
    }

}

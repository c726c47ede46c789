/**
 * Runs startup and shutdown as a state machine on its own thread, which the constructor starts.
 * States 0 to 2 show the loading screen, load all assets and set up the renderer layout. After a
 * two-second pause they switch to screen 0, or call handleAction(10) when volume 0 is silent.
 * State 3 idles. States 4 to 6 show the loading screen, release audio, wait two seconds and show
 * screen 5. State 7 ends the loop.
 */
public class LoadingThread implements ServerUrls, Runnable {
    /**
     * Public and static so code outside the loop can move the machine, such as from the idle state
     * 3 to 4.
     */
    public static int state = 0;
    private GameClient controller = null;

    public LoadingThread(GameClient app) {
        controller = app;
        new Thread(this).start();
    }

    public void run() {
        long timeStamp = 0;
        while (state != 7) {
            switch (state) {
                case 0:
                    controller.screen.showScreen(4);
                    AssetLoader.loadProgress = 0;
                    state = 1;
                    break;
                case 1:
                    AssetLoader.loadProgress = 32;
                    AssetLoader.loadAll();
                    timeStamp = System.currentTimeMillis();
                    AssetLoader.loadProgress = 97;

                    Renderer.setRepaintNeeded(true);
                    Renderer.initLayout();

                    AssetLoader.loadProgress = 100;
                    Renderer.setRepaintNeeded(true);
                    Renderer.setRepaintNeeded(true);
                    state = 2;
                    break;
                case 2:
                    if (System.currentTimeMillis() - timeStamp > 2000) {
                        Renderer.setBackgroundImage(AssetLoader.getSprite(1).getImage());

                        // On the silent branch state stays 2, so after two seconds the check
                        // repeats on every pass unless handleAction changes state.
                        if (AudioController.getVolume(0) == 0)
                            controller.screen.handleAction(10);
                        else {
                            controller.screen.showScreen(0);
                            state = 3;
                        }
                    }
                    Thread.yield();
                    break;
                case 3:
                    Thread.yield();
                    break;
                case 4:
                    controller.screen.showScreen(4);
                    AudioController.release();

                    timeStamp = System.currentTimeMillis();
                    state = 5;
                    break;
                case 5:
                    if (System.currentTimeMillis() - timeStamp > 2000)
                        state = 6;
                    Thread.yield();
                    break;
                case 6:
                    controller.screen.showScreen(5);
                    state = 7;
                    break;
            }
        }
    }
}

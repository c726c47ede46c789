/*
 * Keeps the backlight on by switching it on again every 500 ms from one timer-driven task, and
 * switches it off when stopped. setLight picks a vendor API by GameClient.lightingMode: 1 is
 * Siemens Light, 2 is Nokia DeviceControl, 4 is Samsung LCDLight and 5 is Display.flashBacklight.
 * Mode 0 does nothing, and any other value is logged.
 */
import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import java.util.Timer;
import java.util.TimerTask;

public class LightController extends TimerTask implements ServerUrls {
    private static LightController instance = null;
    public Timer timer;

    private LightController() {
        MessageBox.appendLog("LightController() initialized!");
        timer = new Timer();
        // No initial delay, so the light comes on as soon as the instance exists.
        timer.scheduleAtFixedRate(this, 0, 500);
    }

    public static LightController getInstance() {
        if (instance == null) instance = new LightController();
        return instance;
    }

    public final void run() {
        setLight(true);
    }

    public final void stop() {
        timer.cancel();
        timer = null;
        // Clearing instance makes the next getInstance build a new task and timer, since a
        // cancelled Timer cannot schedule again.
        instance = null;
        setLight(false);
        MessageBox.appendLog("Lighting stoped!");
    }

    public static final void setLight(boolean flag) {
        switch (GameClient.lightingMode) {
            case 0:
                break;
            case 1:
                if (flag) Light.setLightOn();
                else Light.setLightOff();
                break;
            case 2:
                if (flag) DeviceControl.setLights(0, 100);
                else DeviceControl.setLights(0, 0);
                break;
            case 4:
                if (flag) LCDLight.on(268435455);
                else LCDLight.off();
                break;
            case 5:
                if (flag) GameClient.getDisplay().flashBacklight(2000);
                else GameClient.getDisplay().flashBacklight(0);
                break;
            default:
                MessageBox.appendLog("Wrong lightingMode!: " + GameClient.lightingMode);
                System.err.println("Wrong lightingMode!: " + GameClient.lightingMode);
                break;
        }
    }
}

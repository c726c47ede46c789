import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Static class which controls the playback of audio and device
 * vibrations.
 */
public class AudioController
{
    /**
     * Index of the current priority of the player
     */
    private static int lastPriority = -1;
    
    /**
     * Reference to the display on which the application runs.
     */
    private static Display display = null;
    
    /**
     * Reference to a PlayerThread instance corresponding to the player
     * currently used.
     */
    private static PlayerThread player = null;
    
    /**
     * Array of volume settings for different players.
     */
    private static int[] volumes = new int[4];
    
    /**
     * Array of vibration settings for different parts of the application.
     */
    private static int[] vibrations = new int[4];
    
    /**
     * Static class, hidden constructor.
     */
    private AudioController()
    {
        
    }
    
    /**
     * Sets the display on which the application runs and loads the
     * stored volume and vibration settings.
     * @param disp Display on which the application runs
     */
    public static void setDisplay(Display disp)
    {
        display = disp;
        volumes[1] = SettingsStore.getValue(8);
        volumes[3] = SettingsStore.getValue(7);
        volumes[2] = SettingsStore.getValue(9);
        volumes[0] = SettingsStore.getValue(2);
        vibrations[1] = SettingsStore.getValue(10);
        vibrations[3] = SettingsStore.getValue(1);
        vibrations[2] = SettingsStore.getValue(11);
    }

    public static synchronized void stopPlayer()
    {
        if (player != null)
        {
            player.shutdown();
        }
    }

    /**
     * Sets the volume level of the specified player control.
     * @param index volume step, scaled to a percentage.
     * @param pl player which volume is to be changed.
     */
    public static void setVolume(int index, Player pl)
    {
        int l = 100 * index / 3;
        if (pl == null)
        {
            return;
        }
        VolumeControl vc = (VolumeControl) pl.getControl("VolumeControl");
        if (vc == null)
        {
            return;
        }
        vc.setLevel(l);
    }

    /**
     * Sets all volume settings to the given value.
     * @param newValue new volume level
     */
    public static void setAllVolume(int newValue)
    {
        for (int i = 0; i < 4; i++)
        {
            setLevel(i, newValue);
        }
    }

    /**
     * Returns the next index in the 4-element cycle.
     * @param last previous index value
     * @return (last+1)mod4
     */
    public static int nextIndex(int last)
    {
        last++;
        return (last % 4);
    }

    /**
     * Changes the level of chip volume to the next in the cycle.
     */
    public static void cycleVolume()
    {
        int newVol = nextIndex(getVolume(0));
        setLevel(0, newVol);
        SettingsStore.setValue(2, newVol);
    }

    /**
     * swaps the value of the given volume or vibration setting
     * @param lastValue previous value of the audio or vibra setting
     * @return next setting value in a swap sequence
     */
    public static int swapSetting(int lastValue)
    {
        int newValue = -1;
        switch (lastValue)
        {
            case (0):
                newValue = 4;
                break;
            case (4):
                newValue = 0;
                break;
        }
        return newValue;
    }

    /**
     * Plays the player instance in a separate thread.
     * @param p player instance to be played
     * @param priority priority of the sound; a busy player is only
     * replaced by a sound of higher priority
     */
    private static void play(Player p, int priority)
    {
        if (player==null) {
            lastPriority = priority;
            player = new PlayerThread(p);
        }
        else {
            if (!player.isPlaying() || priority>lastPriority) {
                lastPriority = priority;
                player.setPending(p);
            }
        }
    }

    public static void release()
    {
    }

    /**
     * Plays the game sound if the volume setting of the given type is on.
     * @param index sound type whose volume setting is checked.
     */
    public static void playSound(int index)
    {
        switch (volumes[index])
        {
            case (0):
                break;
            default:
                System.out.println("playSound!");
                AudioController.play(AssetLoader.getPlayer(0), 2);
        }
    }

    /**
     * Vibrates the device if vibration is on for the given type.
     * @param index vibration setting type.
     */
    public static void vibrate(int index)
    {
        if (display != null)
        {
            switch (vibrations[index])
            {
                case (0):
                    break;
                default:
                    display.vibrate(500);
                    break;
            }
        }
    }

    /**
     * Returns the volume level of the given sound type.
     * @param index sound type
     * @return volume level
     */
    public static int getVolume(int index)
    {
        return volumes[index];
    }

    /**
     * Sets the new volume level for the specific sound type.
     * @param index sound type
     * @param newValue new volume level
     */
    public static void setLevel(int index, int newValue)
    {
        volumes[index] = newValue;
        switch (index)
        {
            case (0):
                setVolume(newValue, AssetLoader.getPlayer(0));
                    break;                
            
        }
    }

    /**
     * Returns the vibration setting for the specific sound type
     * @param index type of sound
     * @return vibration setting
     */
    public static int getVibrate(int index)
    {
        return vibrations[index];
    }

    /**
     * Toggles the vibra or sound setting of the player.
     * @param settingNum setting number.
     */
    public static void cycleSetting(int settingNum)
    {
        int lastValue;
        switch (settingNum)
        {
            case (7):
                lastValue = volumes[3];
                int newVol = swapSetting(lastValue);
                volumes[3] = newVol;
                SettingsStore.setValue(7, newVol);
                break;
            case (1):
                lastValue = vibrations[3];
                int newVibra = swapSetting(lastValue);
                vibrations[3] = newVibra;
                SettingsStore.setValue(1, newVibra);
                break;
            case (11):
                lastValue = vibrations[2];
                int newVibra1 = swapSetting(lastValue);
                vibrations[2] = newVibra1;
                SettingsStore.setValue(11, newVibra1);
                break;
            case (9):
                lastValue = volumes[2];
                int newVol2 = swapSetting(lastValue);
                volumes[2] = newVol2;
                SettingsStore.setValue(9, newVol2);
                break;
            case (8):
                lastValue = volumes[1];
                int newVol3 = swapSetting(lastValue);
                volumes[1] = newVol3;
                SettingsStore.setValue(8, newVol3);
                break;
            case (10):
                lastValue = vibrations[1];
                int newVibra2 = swapSetting(lastValue);
                vibrations[1] = newVibra2;
                SettingsStore.setValue(10, newVibra2);
                break;
        }
    }
}

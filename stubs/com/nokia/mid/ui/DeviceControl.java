// Stand-in for the Nokia UI API's device control, which no registry serves: it only records and
// prints the light level it is given.
package com.nokia.mid.ui;

public class DeviceControl {
    public static int lightLevel;

    public static void setLights(int light, int level) {
        lightLevel = level;
        System.out.println("DeviceControl.setLights(" + light + ", " + level + ")");
    }
}

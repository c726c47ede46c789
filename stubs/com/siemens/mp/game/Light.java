// Stand-in for the Siemens game light API, which no registry serves: it only records and prints the
// state it is given.
package com.siemens.mp.game;

public class Light {
    public static boolean lit;

    public static void setLightOn() {
        lit = true;
        System.out.println("Light.setLightOn()");
    }

    public static void setLightOff() {
        lit = false;
        System.out.println("Light.setLightOff()");
    }
}

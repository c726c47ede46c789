// Stand-in for the Samsung LCD light API, which no registry serves: it only records and prints the
// state it is given.
package com.samsung.util;

public class LCDLight {
    public static boolean lit;

    public static void on(int duration) {
        lit = true;
        System.out.println("LCDLight.on(" + duration + ")");
    }

    public static void off() {
        lit = false;
        System.out.println("LCDLight.off()");
    }
}

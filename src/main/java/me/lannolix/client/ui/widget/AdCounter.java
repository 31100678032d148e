package me.lannolix.client.ui.widget;

/**
 * How many interstitials the splash has shown in this process; the splash shows one only while
 * the count reads 0.
 */
public class AdCounter {
    private static int count = 0;

    public static int get() {
        return count;
    }

    public static void set(int value) {
        count = value;
    }
}

package com.calldorado.data;

/**
 * Settings the host app gives the SDK at build time. This app sets no missed-call icon (-1).
 */
public class AppConfig {

    public int getMissedCallIconRes() {
        return -1;
    }
}

package com.calldorado.data;

import android.graphics.Color;

import com.calldorado.android.ClientConfig;

/**
 * The colours of the caller views. Normal callers take the theme colour (set by the host app
 * through Calldorado.setCustomColors), spam callers take red. One class answers getColorSettings,
 * getColorScheme and getTheme.
 */
public class ColorSettings {

    public static final String THEME_COLOR_KEY = "customThemeColor";
    private static final int DEFAULT_THEME_COLOR = 0xFF1565C0;
    private static final int SPAM_COLOR = 0xFFD32F2F;
    private static final int SPAM_DARK_COLOR = 0xFFB71C1C;

    private final ClientConfig clientConfig;

    public ColorSettings(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public int getThemeColor() {
        return clientConfig.prefs().getInt(THEME_COLOR_KEY, DEFAULT_THEME_COLOR);
    }

    private int darker(int color) {
        return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }

    public int getGradientStartColor(boolean isSpam) {
        return isSpam ? SPAM_COLOR : getThemeColor();
    }

    public int getGradientEndColor(boolean isSpam) {
        return isSpam ? SPAM_DARK_COLOR : darker(getThemeColor());
    }

    public int getPrimaryTextColor() {
        return Color.WHITE;
    }

    public int getSecondaryTextColor(boolean isSpam) {
        return isSpam ? 0xFFFFEBEE : 0xFFE3F2FD;
    }

    public int getCircleFillColor(boolean isSpam) {
        return isSpam ? 0xFFFFCDD2 : 0xFFE4EAF1;
    }

    public int getIconColor(boolean isSpam) {
        return isSpam ? SPAM_COLOR : getThemeColor();
    }

    public int getBorderColor(boolean isSpam) {
        return isSpam ? SPAM_DARK_COLOR : Color.WHITE;
    }

    public int getTextColor(boolean isSpam) {
        return isSpam ? Color.WHITE : 0xFF212121;
    }

    public int getBackgroundColor(boolean isSpam) {
        return isSpam ? SPAM_COLOR : Color.WHITE;
    }
}

package com.raltatia.datacollection.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences.
 */
public class Settings {

    private final Context context;

    public Settings(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("raltatia_settings", Context.MODE_PRIVATE);
    }
}

package com.calldorado;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's static facade. Accepted conditions live in the "calldorado" preferences; stats are
 * counted locally in "calldorado_stats", since the SDK's stats server is not part of this app.
 */
public class Calldorado {

    private static final String TAG = "Calldorado";
    private static final String PREFS = "calldorado";
    private static final String STATS_PREFS = "calldorado_stats";

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    private static String conditionKey(Condition condition) {
        return "cfgCondition_" + condition.name();
    }

    /**
     * Stores each given condition; conditions missing from the map keep their stored value.
     */
    public static void acceptConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(conditionKey(entry.getKey()), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    /**
     * Always holds every condition, false where none was accepted, so callers may unbox the values.
     */
    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Map<Condition, Boolean> conditions = new HashMap<>();
        for (Condition condition : Condition.values()) {
            conditions.put(condition, prefs.getBoolean(conditionKey(condition), false));
        }
        return conditions;
    }

    /**
     * Counts the stat under its name.
     */
    public static void sendStat(Context context, String stat) {
        Log.d(TAG, "sendStat: " + stat);
        SharedPreferences prefs = context.getSharedPreferences(STATS_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(stat, prefs.getInt(stat, 0) + 1).apply();
    }
}

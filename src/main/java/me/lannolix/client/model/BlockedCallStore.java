/*
 * Keeps a list of blocked phone numbers as one JSON array string in the default shared
 * preferences. Each change reads the whole list, edits it in memory and writes the whole array
 * back, so the stored list is always replaced, never patched.
 */
package me.lannolix.client.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BlockedCallStore {

    /**
     * Preference key under which the JSON array of numbers is stored.
     */
    private static final String KEY_BLOCKED_CALLS = "blocked_calls";

    private SharedPreferences prefs;


    public BlockedCallStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void saveBlockedCalls(List<String> calls) {
        String json = new Gson().toJson(calls);
        prefs.edit().putString(KEY_BLOCKED_CALLS, json).apply();
    }

    public void removeBlockedCall(String number) {
        List<String> calls = getBlockedCalls();
        // Only the first equal entry is removed; a number added twice stays listed once.
        calls.remove(number);
        saveBlockedCalls(calls);
    }

    public void clearBlockedCalls() {
        // Dropping the key makes getBlockedCalls return a fresh empty list.
        prefs.edit().remove(KEY_BLOCKED_CALLS).apply();
    }

    public void addBlockedCall(String number) {
        List<String> calls = getBlockedCalls();
        // No check for an existing entry is made, so the same number can be stored more than once.
        calls.add(number);
        saveBlockedCalls(calls);
    }

    public List<String> getBlockedCalls() {
        List<String> calls = new ArrayList<>();

        // A missing key yields an empty mutable list instead of parsing the "[]" default.
        if (prefs.contains(KEY_BLOCKED_CALLS)) {
            TypeToken<ArrayList<String>> token =
                    new TypeToken<ArrayList<String>>() {
                    };
            calls = new Gson().fromJson(prefs.getString(KEY_BLOCKED_CALLS, "[]"), token.getType());
        }

        return calls;
    }
}

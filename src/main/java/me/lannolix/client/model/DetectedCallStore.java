/*
 * Stores detected calls, each a phone number, contact name and timestamp, as one JSON array in the
 * default shared preferences. Every change loads the full list through getCalls, edits it and
 * rewrites the whole array via saveCalls. Gson serialises DetectedCall by its fields, so renaming
 * them changes the stored JSON and older data would no longer map onto them.
 */
package me.lannolix.client.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.lannolix.client.model.dto.Contact;

public class DetectedCallStore {

    /**
     * The "_v2" key means data under any other key is not read by this store.
     */
    private static final String KEY_DETECTED_CALLS = "detected_calls_v2";
    private SharedPreferences prefs;


    public DetectedCallStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void saveCalls(List<DetectedCall> calls) {
        String json = new Gson().toJson(calls);
        prefs.edit().putString(KEY_DETECTED_CALLS, json).apply();
    }

    /**
     * Every entry whose number matches the contact's phone is removed, not just the first.
     */
    public void removeContact(Contact number) {
        List<DetectedCall> calls = getCalls();
        for (Iterator<DetectedCall> it = calls.iterator(); it.hasNext(); ) {
            // TextUtils.equals treats two null numbers as equal, so a contact with a null phone
            // removes entries with a null number.
            if (TextUtils.equals(it.next().getPhoneNumber(), number.getPhone())) {
                it.remove();
            }
        }
        saveCalls(calls);
    }

    public void clearCalls() {
        // Removing the key makes the next getCalls return an empty list.
        prefs.edit().remove(KEY_DETECTED_CALLS).apply();
    }

    public void addCall(DetectedCall number) {
        List<DetectedCall> calls = getCalls();
        // Calls are appended without checking for duplicates, so repeated calls from one number
        // each get an entry.
        calls.add(number);
        saveCalls(calls);
    }

    public List<DetectedCall> getCalls() {
        List<DetectedCall> calls = new ArrayList<>();

        // An absent key yields a fresh empty list; present data is parsed into an ArrayList of
        // DetectedCall.
        if (prefs.contains(KEY_DETECTED_CALLS)) {
            TypeToken<ArrayList<DetectedCall>> token =
                    new TypeToken<ArrayList<DetectedCall>>() {
                    };
            calls = new Gson().fromJson(prefs.getString(KEY_DETECTED_CALLS, "[]"), token.getType());
        }

        return calls;
    }

    /**
     * Serializable and field-based, so it can be stored as JSON here and also passed wherever Java
     * serialisation is used.
     */
    public static class DetectedCall implements Serializable {
        private String phoneNumber;
        private String contactName;
        private long timestamp;

        public DetectedCall(String phoneNumber, String contactName, long timestamp) {
            this.phoneNumber = phoneNumber;
            this.contactName = contactName;
            this.timestamp = timestamp;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getContactName() {
            return contactName;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}

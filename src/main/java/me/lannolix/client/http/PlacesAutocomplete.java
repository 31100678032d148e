package me.lannolix.client.http;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import me.lannolix.client.helpers.Logger;

/**
 * Address suggestions from the lookup server for the text typed so far. Runs on the calling
 * thread (the filter's worker thread).
 */
public class PlacesAutocomplete {
    private static final Gson GSON = new Gson();

    /**
     * Null when the server can't be reached or answers with an error.
     */
    public static ArrayList<String> autocompleteAddress(String input, String userId, String phone) {
        ApiConnection connection = null;
        try {
            connection = ApiConnection.openHostConnection("/stack/places_autocomplete?input=" + Uri.encode(input)
                    + "&subscriptionId=" + Uri.encode(userId) + "&phone=" + Uri.encode(phone));
            return GSON.fromJson(new InputStreamReader(connection.getResponseStream(), StandardCharsets.UTF_8),
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

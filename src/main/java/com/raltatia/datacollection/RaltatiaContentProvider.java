package com.raltatia.datacollection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.UUID;

/**
 * Keeps the SDK's values (the API key, the device id, the collection switch) for every process of
 * the app: each URI names one value by its last path segment. A query returns one column of that
 * name, with one row when the value is set; the device id is created on its first read.
 */
public class RaltatiaContentProvider extends ContentProvider {

    public static final String DEVICE_ID = "device_id_time";

    public static ContentValues createApiKeyValues(String apiKey) {
        ContentValues values = new ContentValues();
        values.put("api_key", apiKey);
        return values;
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".raltatia";
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences("raltatia_provider", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getLastPathSegment();
        String value = preferences().getString(key, null);
        if (value == null && DEVICE_ID.equals(key)) {
            value = UUID.randomUUID() + "-" + System.currentTimeMillis();
            preferences().edit().putString(key, value).commit();
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{key});
        if (value != null) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences.Editor editor = preferences().edit();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            editor.putString(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return editor.commit() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = uri.getLastPathSegment();
        boolean present = preferences().contains(key);
        preferences().edit().remove(key).commit();
        return present ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Values are set through update");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

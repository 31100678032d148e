package com.calldorado;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * Test data: the device's call log and contacts, served under their real authorities from one
 * in-memory database, so the SDK's own queries run unchanged.
 */
public class SeededPhoneProvider extends ContentProvider {

    private static SQLiteDatabase db;

    /**
     * Fresh, empty call log and contacts, registered for both authorities.
     */
    public static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, name TEXT, type INTEGER, duration TEXT)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT, "
                + "photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT)");
        Robolectric.setupContentProvider(SeededPhoneProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SeededPhoneProvider.class, "com.android.contacts");
    }

    public static void addCall(String number, String cachedName, int type, long date, int seconds) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("name", cachedName);
        v.put("type", type);
        v.put("date", date);
        v.put("duration", String.valueOf(seconds));
        db.insert("calls", null, v);
    }

    public static void addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("number", number);
        db.insert("contacts", null, v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            return db.query("calls", projection, selection, args, null, null, sortOrder);
        }
        if (uri.getPathSegments().size() == 2 && "phone_lookup".equals(uri.getPathSegments().get(0))) {
            return db.query("contacts", projection, "number = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

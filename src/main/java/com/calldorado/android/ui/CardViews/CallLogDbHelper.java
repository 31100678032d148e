package com.calldorado.android.ui.CardViews;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers, per number, how often the call log card showed it (tbl_call_log): the count, when its
 * repeat showing last started (time_stamp), when it was last shown (shown_on_aftercall) and the
 * name shown.
 */
public class CallLogDbHelper extends SQLiteOpenHelper {

    /**
     * A number shown three times, or called back, is shown again once a day at most.
     */
    static final long REPEAT_INTERVAL_MS = 24L * 60 * 60 * 1000;

    /**
     * Showings closer together than this count once.
     */
    static final long RECENT_MS = 5L * 60 * 1000;

    private static CallLogDbHelper instance;
    private final Context context;

    private CallLogDbHelper(Context context) {
        super(context, "calldorado_call_log.db", null, 1);
        this.context = context;
    }

    public static synchronized CallLogDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CallLogDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_call_log (phonenumber TEXT PRIMARY KEY, shown_count INTEGER, "
                + "time_stamp INTEGER, shown_on_aftercall INTEGER, call_log_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private Cursor row(String number, String column) {
        return getReadableDatabase().query("tbl_call_log", new String[]{column}, "phonenumber = ?",
                new String[]{number}, null, null, null);
    }

    private long longValue(String number, String column) {
        try (Cursor c = row(number, column)) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    public boolean isNumberStored(String number) {
        try (Cursor c = row(number, "phonenumber")) {
            return c.moveToFirst();
        }
    }

    public int getShownCount(String number) {
        return (int) longValue(number, "shown_count");
    }

    /**
     * The stored name, or "" when there is none.
     */
    public String getNameForNumber(String number) {
        try (Cursor c = row(number, "call_log_name")) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    public boolean shouldUpdateTimeStamp(String number, long now) {
        return now - longValue(number, "time_stamp") >= REPEAT_INTERVAL_MS;
    }

    public void updateTimeStamp(String number, long now) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("time_stamp", now);
        getWritableDatabase().update("tbl_call_log", values, "phonenumber = ?", new String[]{number});
    }

    public boolean isShownRecently(String number, long now) {
        return now - longValue(number, "shown_on_aftercall") < RECENT_MS;
    }
}

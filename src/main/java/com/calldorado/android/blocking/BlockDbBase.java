package com.calldorado.android.blocking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's block database and creates tbl_block on first use.
 */
public class BlockDbBase {

    private static final String DATABASE_NAME = "calldorado_block.db";

    protected SQLiteDatabase database;

    public BlockDbBase(Context context) {
        database = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS tbl_block (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "block_prefix TEXT, block_phoneno TEXT, block_type INTEGER, contact_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }
}

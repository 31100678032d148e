/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor with defaults for missing columns and NULLs. Columns are found by name without regard
 * to case, as SQLite names them (a migration may have added REASON for reason).
 */
public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int indexOf(String columnName) {
        String[] names = getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /** The column's text, or null when the column is missing or NULL. */
    public String getStringOrDefault(String columnName) {
        int index = indexOf(columnName);
        return index == -1 || isNull(index) ? null : getString(index);
    }

    /** The column's number, or 0 when the column is missing or NULL. */
    public long getLongOrDefault(String columnName) {
        int index = indexOf(columnName);
        return index == -1 || isNull(index) ? 0 : getLong(index);
    }

    public boolean getBoolean(int index) {
        return getInt(index) != 0;
    }
}

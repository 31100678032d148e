/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql;

/** SQLite's column types. */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}

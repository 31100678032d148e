/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

/** DELETE of the rows that a WHERE clause matches (all of them without one). */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE FROM ", table, true);
    }
}

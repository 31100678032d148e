/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Starts queries. */
public class SQLite {

    /** SELECT COUNT(*), or COUNT of the given columns. */
    public static Select selectCountOf(IProperty... properties) {
        return new Select("COUNT", properties);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }
}

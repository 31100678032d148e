/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A column name; its text is the quoted name. */
public class NameAlias {
    private final String name;

    public NameAlias(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return QueryBuilder.quoteIfNeeded(name);
    }
}

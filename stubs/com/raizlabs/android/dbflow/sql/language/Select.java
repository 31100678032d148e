/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** SELECT of the given columns, or of all of them when none is given. */
public class Select {
    private final String columns;

    public Select(IProperty... properties) {
        this("", properties);
    }

    Select(String function, IProperty... properties) {
        StringBuilder names = new StringBuilder();
        for (IProperty property : properties) {
            names.append(names.length() == 0 ? "" : ",").append(property.getNameAlias());
        }
        String columns = names.length() == 0 ? "*" : names.toString();
        this.columns = function.isEmpty() ? columns : function + "(" + columns + ")";
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT " + columns + " FROM ", table, false);
    }
}

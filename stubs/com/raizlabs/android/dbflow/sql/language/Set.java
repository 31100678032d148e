/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The SET part of an UPDATE of every row; values are bound as parameters. */
public class Set<T> {
    private final Class<T> table;
    private final ContentValues values = new ContentValues();

    Set(Class<T> table) {
        this.table = table;
    }

    public Set<T> conditionValues(ContentValues contentValues) {
        values.putAll(contentValues);
        return this;
    }

    /** Runs the update later on a background thread. */
    public AsyncQuery async() {
        return new AsyncQuery(this::execute);
    }

    public void execute() {
        StringBuilder query = new StringBuilder("UPDATE ").append(FlowManager.getModelAdapter(table).getTableName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> value : values.valueSet()) {
            query.append(args.isEmpty() ? "" : ",").append(QueryBuilder.quoteIfNeeded(value.getKey())).append("=?");
            args.add(value.getValue());
        }
        FlowManager.getWritableDatabaseForTable(table).execSQL(query.toString(), args.toArray());
    }
}

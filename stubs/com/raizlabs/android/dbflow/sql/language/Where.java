/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A statement with its WHERE clause, ORDER BY, LIMIT and OFFSET; values are bound as parameters. */
public class Where<T> {
    private final From<T> from;
    private final SQLOperator[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    Where(From<T> from, SQLOperator[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy = property.getNameAlias() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private String getQuery(List<Object> args) {
        StringBuilder query = new StringBuilder(from.statement);
        for (int i = 0; i < conditions.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(query, args);
        }
        if (orderBy != null) {
            query.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset >= 0) {
            // SQLite takes an OFFSET only after a LIMIT; a LIMIT of -1 means none.
            query.append(" LIMIT ?");
            args.add(limit);
        }
        if (offset >= 0) {
            query.append(" OFFSET ?");
            args.add(offset);
        }
        return query.toString();
    }

    private FlowCursor query(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        if (from.delete) {
            database.execSQL(query, args.toArray());
            return null;
        }
        return database.rawQuery(query, args.toArray());
    }

    /** The rows of a select; a delete is run and gives null. */
    public FlowCursor query() {
        return query(FlowManager.getWritableDatabaseForTable(from.table));
    }

    public List<T> queryList() {
        ModelAdapter<T> modelAdapter = FlowManager.getModelAdapter(from.table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = query()) {
            while (cursor.moveToNext()) {
                T model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    /** The first row, or null when none matches. */
    public T querySingle() {
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    /** For a count: whether it is above zero. */
    public boolean hasData(DatabaseWrapper databaseWrapper) {
        try (FlowCursor cursor = query(databaseWrapper)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }
}

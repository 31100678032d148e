/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds columns to a model's table. A column is added only when the table lacks it; names are
 * compared without regard to case, as SQLite compares them.
 */
public class AlterTableMigration<T> extends BaseMigration {
    private final Class<T> table;
    private final List<String> columnNames = new ArrayList<>();
    private final List<SQLiteType> columnTypes = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columnNames.add(QueryBuilder.stripQuotes(columnName));
        columnTypes.add(type);
        return this;
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
        List<String> existing = new ArrayList<>();
        try (FlowCursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", new Object[0])) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getStringOrDefault("name").toLowerCase());
            }
        }
        for (int i = 0; i < columnNames.size(); i++) {
            if (!existing.contains(columnNames.get(i).toLowerCase())) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + QueryBuilder.quoteIfNeeded(columnNames.get(i))
                        + " " + columnTypes.get(i).name(), new Object[0]);
            }
        }
    }

    /** Forgets the columns, so that the next run adds only those its onPreMigrate adds again. */
    @Override
    public void onPostMigrate() {
        columnNames.clear();
        columnTypes.clear();
    }
}

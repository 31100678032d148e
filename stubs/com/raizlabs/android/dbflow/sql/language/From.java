/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/** A statement on one model's table. */
public class From<T> {
    final String statement;
    final Class<T> table;
    final boolean delete;

    From(String statement, Class<T> table, boolean delete) {
        this.statement = statement + FlowManager.getModelAdapter(table).getTableName();
        this.table = table;
        this.delete = delete;
    }

    /** The given conditions joined by AND; no condition matches every row. */
    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public List<T> queryList() {
        return where().queryList();
    }
}

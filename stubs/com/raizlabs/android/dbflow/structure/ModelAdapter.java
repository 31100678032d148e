/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** Maps a model class to its table: the statements, how a model binds to them, and how a row loads. */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToInsertValues(ContentValues contentValues, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper database);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract IProperty[] getAllColumnProperties();

    public abstract Class<T> getModelClass();

    public abstract Property getProperty(String columnName);

    public abstract String getTableName();

    public abstract T newInstance();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getUpdateStatementQuery();

    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    /** Binds every column for getCompiledStatementQuery. */
    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public void bindToContentValues(ContentValues contentValues, T model) {
        bindToInsertValues(contentValues, model);
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    public Number getAutoIncrementingId(T model) {
        throw new UnsupportedOperationException(getTableName() + " has no autoincrement column");
    }

    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException(getTableName() + " has no autoincrement column");
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    public boolean save(T model) {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver.save(model, databaseDefinition.getWritableDatabase());
    }
}

/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Entry point: init loads the app's GeneratedDatabaseHolder; tables are then found by model class. */
public class FlowManager {
    private static Context context;
    private static DatabaseHolder databaseHolder;

    /** Loads the app's databases; each one opens, creating or upgrading it, on its first query. */
    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        try {
            databaseHolder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The app defines no GeneratedDatabaseHolder", e);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return databaseHolder.getModelAdapterForTable(table);
    }

    /** A fresh handle each time, so that a query made while its database opens fails as a recursive open. */
    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getModelAdapter(table).getDatabaseDefinition().getWritableDatabase();
    }
}

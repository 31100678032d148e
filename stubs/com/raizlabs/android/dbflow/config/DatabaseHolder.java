/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/** The model adapters of all databases, by model class. */
public class DatabaseHolder {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    public void putModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }
}

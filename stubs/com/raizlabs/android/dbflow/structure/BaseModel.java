/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/** A model that saves itself through its table's adapter. */
public class BaseModel {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean save() {
        return ((ModelAdapter) FlowManager.getModelAdapter(getClass())).save(this);
    }
}

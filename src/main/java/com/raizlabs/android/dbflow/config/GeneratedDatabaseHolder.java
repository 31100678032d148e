package com.raizlabs.android.dbflow.config;

import app.blocklist.AppDatabase;

/** The app's databases, under the name by which FlowManager.init loads them. */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new AppDatabase(this);
    }
}

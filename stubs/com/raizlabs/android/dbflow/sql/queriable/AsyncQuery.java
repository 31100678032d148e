/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.queriable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** A query run on the database's background thread, one after another. */
public class AsyncQuery {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow");
        thread.setDaemon(true);
        return thread;
    });
    private final Runnable query;

    public AsyncQuery(Runnable query) {
        this.query = query;
    }

    public void execute() {
        EXECUTOR.execute(query);
    }
}

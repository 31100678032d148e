/*
 * Base for AsyncTasks that need the app's Api and the session. Both are read from singletons when
 * the task object is built, so the app instance must exist by then. getContext takes its context
 * from the session.
 */
package me.lannolix.client.task;

import android.content.Context;
import android.os.AsyncTask;

import me.lannolix.client.Api;
import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.helpers.SessionManager;

public abstract class BaseApiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Api api = LannoLixBaseApp.getInstance().getApi();;
    private SessionManager session = SessionManager.getInstance();

    public Api getApi() { return api; }

    public SessionManager getSession() { return session; }

    protected Context getContext() {
        return getSession().getContext();
    }
}

package com.raltatia.datacollection.forgetuser;

import android.net.Uri;
import android.os.AsyncTask;

import com.raltatia.datacollection.RaltatiaContentProvider;
import com.raltatia.datacollection.SdkCore;
import com.raltatia.datacollection.server.RaltatiaServer;

/**
 * Asks the SDK's server to forget the user off the main thread. When it did, the stored device id
 * is dropped, so that a later read creates a new one; the listener then hears the outcome on the
 * main thread.
 */
public class ForgetUserTask extends AsyncTask<Void, Void, Boolean> {

    private final String clientId;
    private final String packageName;
    private final int appVersionCode;
    private final String sdkVersion;
    private final ForgetUserListener listener;
    private final String clientKey;

    public ForgetUserTask(String clientId, String packageName, int appVersionCode, String sdkVersion,
                          ForgetUserListener listener, String clientKey) {
        this.clientId = clientId;
        this.packageName = packageName;
        this.appVersionCode = appVersionCode;
        this.sdkVersion = sdkVersion;
        this.listener = listener;
        this.clientKey = clientKey;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean forgotten = RaltatiaServer.forgetUser(clientId, packageName, appVersionCode, sdkVersion, clientKey);
        if (forgotten) {
            Uri uri = Uri.withAppendedPath(Uri.parse("content://" + RaltatiaContentProvider.getAuthority(SdkCore.appContext)),
                    RaltatiaContentProvider.DEVICE_ID);
            SdkCore.appContext.getContentResolver().delete(uri, null, null);
        }
        return forgotten;
    }

    @Override
    protected void onPostExecute(Boolean forgotten) {
        listener.onResult(forgotten);
    }
}

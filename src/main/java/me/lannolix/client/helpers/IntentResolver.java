/*
 * Reports whether any activity can handle an intent, so callers can check before launching it.
 */
package me.lannolix.client.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import javax.inject.Inject;

public class IntentResolver {

    private Context context;

    @Inject
    public IntentResolver(Context context) {
        this.context = context;
    }

    public boolean isResolvable(Intent intent) {
        try {
            Logger.logDebug("isResolvable called. Intent: %s", intent);
            boolean resolvable = false;
            // A null intent gives false; MATCH_DEFAULT_ONLY counts only activities that accept the
            // default category, which is what startActivity needs.
            if (intent != null && context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
                resolvable = true;

            Logger.logDebug("Resolvable: %s", resolvable);
            return resolvable;
        } catch (Exception e) {
            return false;
        }
    }
}

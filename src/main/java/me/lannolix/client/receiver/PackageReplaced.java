/*
 * Runs when the app package is replaced and adjusts stored flags. It marks the app as past its
 * first run when both call-log and contacts read permissions are granted. If the "calldorado"
 * preference file shows no opt-in yet, it either sets the opt-in and initialisation flags and
 * broadcasts an SDK init action to its own package, or, when initialisation was already recorded,
 * marks the opt-in as shown on devices or targets below Android M.
 */
package me.lannolix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import me.lannolix.client.helpers.SessionManager;

public class PackageReplaced extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);


        String permissionDeniedDoNotAskAgain = sp.getString(
                "permissionDeniedDoNotAskAgainStatus", "000");

        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) ==
                PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED) {
            SessionManager.getInstance().setPrefBoolean("notFirstTime", true);
        }


        // The nested checks reread the same preference file; nothing happens when the opt-in is
        // already recorded as shown.
        if (!context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).getBoolean("optInHasBeenShown", false)) {
            if (!context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).getBoolean("sdkIsInitialized", false)) {
                SessionManager.getInstance().setPrefBoolean("firstUpgradeToCalldorado", true);
                SharedPreferences.Editor editor = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).edit();
                editor.putBoolean("bypassActionRec", true).apply();
                editor.putBoolean("optInHasBeenShown", true).apply();
                editor.putBoolean("cfgIsOptInAccepted", true).apply();
                editor.putBoolean("sdkIsInitialized", true).apply();

                Intent i = new Intent();
                i.setAction("com.calldorado.android.intent.INITSDK");
                // Limiting the broadcast to this package delivers it only to the app's own
                // receivers.
                i.setPackage(context.getPackageName());

                context.sendBroadcast(i);

            } else {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo app = null;
                    // Looking up the app's own package name is what the NameNotFoundException
                    // catch guards.
                    app = packageManager.getApplicationInfo(context.getPackageName(), 0);

                    int targetSdkVersion = app.targetSdkVersion;

                    // Before M, or when targeting below M, permissions are granted at install, so
                    // this branch runs; a missing cfgIsOptInAccepted key reads as true.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
                        if (sharedPreferences.getBoolean("cfgIsOptInAccepted", true)) {
                            sharedPreferences.edit().putBoolean("optInHasBeenShown", true).apply();
                            sharedPreferences.edit().putBoolean("cfgIsOptInAccepted", true).apply();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }
    }

}

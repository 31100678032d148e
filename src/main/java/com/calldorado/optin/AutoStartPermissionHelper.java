package com.calldorado.optin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Sends the user to the auto-start setting of makers that stop apps from starting in the
 * background (Huawei, Oppo, Xiaomi), or to the app's settings page when that screen is missing.
 */
public class AutoStartPermissionHelper {

    private static final String TAG = "AutoStartPermission";

    /**
     * The result of the auto-start screen reaches OptinActivity.onActivityResult with this code.
     */
    static final int AUTO_START_REQUEST_CODE = 59731;

    private static AutoStartPermissionHelper instance;
    private final Context context;

    private AutoStartPermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AutoStartPermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AutoStartPermissionHelper(context);
        }
        return instance;
    }

    private static boolean isManufacturer(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    public boolean isManufacturaHuawei() {
        return isManufacturer("huawei");
    }

    public boolean isManufacturaOppo() {
        return isManufacturer("oppo");
    }

    public boolean isManufacturaXiaomi() {
        return isManufacturer("xiaomi");
    }

    public boolean isAutoStartManufacture() {
        return isManufacturaHuawei() || isManufacturaOppo() || isManufacturaXiaomi();
    }

    /**
     * Opens the first of the maker's auto-start screens that exists on the device.
     *
     * @return false when no such screen exists
     */
    public boolean requestPermission(Activity activity) {
        ComponentName[] screens;
        if (isManufacturaHuawei()) {
            screens = new ComponentName[]{
                    new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                    new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")};
        } else if (isManufacturaOppo()) {
            screens = new ComponentName[]{
                    new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                    new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")};
        } else if (isManufacturaXiaomi()) {
            screens = new ComponentName[]{
                    new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")};
        } else {
            return false;
        }
        for (ComponentName screen : screens) {
            Intent intent = new Intent().setComponent(screen);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, AUTO_START_REQUEST_CODE);
                return true;
            }
        }
        Log.d(TAG, "requestPermission: no auto-start screen for " + Build.MANUFACTURER);
        return false;
    }

    /**
     * Opens the app's settings page, where the maker's battery and start options are found.
     */
    public void genericSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

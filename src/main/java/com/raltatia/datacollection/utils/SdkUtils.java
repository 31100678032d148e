package com.raltatia.datacollection.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Process and package facts for the SDK. The SDK's own components run in the app's process named
 * with {@link #SDK_PROCESS_SUFFIX}.
 */
public class SdkUtils {

    public static final String SDK_PROCESS_SUFFIX = ":raltatia";

    public static String processName;

    public static boolean isIsolatedProcess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Process.isIsolated();
    }

    /**
     * Reads the name of the current process, where the platform gives it without a context.
     */
    public static void initialise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
    }

    public static boolean isSdkProcess(Context context) {
        initialise();
        if (processName == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                }
            }
        }
        return (context.getPackageName() + SDK_PROCESS_SUFFIX).equals(processName);
    }

    /**
     * The app's version code, or 0 when the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

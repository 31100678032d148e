/*
 * Installs a process-wide default uncaught-exception handler when constructed. From then on, a
 * throwable that escapes any thread ends the process with exit status 2. It is not passed on to
 * any handler that was set before.
 */
package com.raltatia.datacollection;

import android.os.Process;

public class CrashCatcher {
    public static CrashCatcher sInstance;

    public CrashCatcher(final SdkHolder sdkHolder) {

        String constructorMessage = "[CrashCatcher constructor] pid: " + Process.myPid();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread thread, Throwable e) {
                String crashMessage = "[CrashCatcher.uncaughtException] pid: " + Process.myPid();
                String reportMessage = "report() called with: e = [" + e + "]";
                System.exit(2);
            }
        });

    }

}

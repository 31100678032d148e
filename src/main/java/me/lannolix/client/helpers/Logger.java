package me.lannolix.client.helpers;

import timber.log.Timber;

/**
 * Static wrappers that forward message and args unchanged to Timber. The throwable variants that take
 * no message pass an empty string instead.
 */
public class Logger {

    public static void logDebug(String message, final Object... args) {
        Timber.d(message, args);
    }

    public static void logWarning(String message, final Object... args) {
        Timber.w(message, args);
    }

    public static void logError(Throwable t) {
        Timber.e(t, "");
    }

    public static void logErrorWithMessage(Throwable t, String message, final Object... args) {
        Timber.e(t, message, args);
    }

    public static void logVerbose(String message, final Object... args) {
        Timber.v(message, args);
    }

    public static void logInfo(String message, final Object... args) {
        Timber.i(message, args);
    }

    public static void logWtf(String message, final Object... args) {
        Timber.wtf(message, args);

    }

    public static void logWtfThrowable(Throwable t) {
        Timber.wtf(t, "");
    }

}

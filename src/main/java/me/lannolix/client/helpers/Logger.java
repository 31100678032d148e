package me.lannolix.client.helpers;

import p.a.a;

/**
 * Static wrappers that forward message and args unchanged to a. The throwable variants that take
 * no message pass an empty string instead.
 */
public class Logger {

    public static void logDebug(String message, final Object... args) {
        a.a(message, args);
    }

    public static void logWarning(String message, final Object... args) {
        a.c(message, args);
    }

    public static void logError(Throwable t) {
        a.e(t, "");
    }

    public static void logErrorWithMessage(Throwable t, String message, final Object... args) {
        a.e(t, message, args);
    }

    public static void logVerbose(String message, final Object... args) {
        a.f(message, args);
    }

    public static void logInfo(String message, final Object... args) {
        a.i(message, args);
    }

    public static void logWtf(String message, final Object... args) {
        a.j(message, args);

    }

    public static void logWtfThrowable(Throwable t) {
        a.k(t, "");
    }

}

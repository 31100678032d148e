package com.elnezo.cuebiqsdk.sdk2.api;

import org.jetbrains.annotations.NotNull;

/**
 * A failed server call; the code is the HTTP status, or 408 when no answer came.
 */
public final class ElnezoException extends Exception {

    public ElnezoException(@NotNull String message) {
        super(message);
    }

    public ElnezoException(int code, String message) {
        super(code + " " + message);
    }
}

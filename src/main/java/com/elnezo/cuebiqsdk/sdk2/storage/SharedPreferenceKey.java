/*
 * Enumerates preference keys, each holding its stored name; invoke() returns that string, so
 * Payload gives "payload_model".
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import org.jetbrains.annotations.NotNull;

public enum SharedPreferenceKey {
    Payload("payload_model");

    @NotNull
    private final String value;

    @NotNull
    public final String invoke() {
        return this.value;
    }

    private SharedPreferenceKey(@NotNull String value) {
        this.value = value;
    }
}

package com.elnezo.cuebiqsdk.sdk2.models.serializer;

import org.jetbrains.annotations.NotNull;

/**
 * A variant of a sealed type that SealedSerializer writes under its subtype name.
 */
public interface JsonSerializable {
    @NotNull
    String getSubtype();
}

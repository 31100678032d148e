/*
 * Converts a stored V1 category into the model Category by dispatching on its three variants,
 * Location, Event and Both, each of which supplies its own toModel. Any other subtype throws
 * NoWhenBranchMatchedException.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels;

import com.elnezo.cuebiqsdk.sdk2.models.Category;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class InfoRawV1Kt {
    @NotNull
    public static final Category toModel(@NotNull CategoryRawV1 raw) {
        if (raw instanceof CategoryRawV1.Location) {
            return ((CategoryRawV1.Location) raw).toModel();
        } else if (raw instanceof CategoryRawV1.Event) {
            return ((CategoryRawV1.Event) raw).toModel();
        } else if (raw instanceof CategoryRawV1.Both) {
            return ((CategoryRawV1.Both) raw).toModel();
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}

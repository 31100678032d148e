/*
 * Stored V1 form of the location permission status, converted both ways with the model
 * LocationPermissionStatus by matching constant names. The static fromModel on the enum forwards
 * to the Companion instance, and toModel maps back, so a value that round-trips comes back
 * unchanged.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels;

import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationPermissionStatus;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public enum LocationPermissionStatusRawV1 {
    WHEN_IN_USE,
    ALWAYS,
    DENIED;

    /**
     * The Companion's private constructor makes this field its only instance.
     */
    public static final Companion Companion = new Companion();

    @NotNull
    public static LocationPermissionStatusRawV1 fromModel(@NotNull LocationPermissionStatus permission) {
        return Companion.fromModel(permission);
    }

    @NotNull
    public final LocationPermissionStatus toModel() {
        switch (this) {
            case WHEN_IN_USE:
                return LocationPermissionStatus.WHEN_IN_USE;
            case ALWAYS:
                return LocationPermissionStatus.ALWAYS;
            case DENIED:
                return LocationPermissionStatus.DENIED;
            // Every constant has a case above, so this default is reached only if a constant is
            // added without a matching case.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final LocationPermissionStatusRawV1 fromModel(@NotNull LocationPermissionStatus permission) {
            // A null permission makes the switch throw NullPointerException before any case is
            // tried.
            switch (permission) {
                case WHEN_IN_USE:
                    return WHEN_IN_USE;
                case ALWAYS:
                    return ALWAYS;
                case DENIED:
                    return DENIED;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

}

/*
 * Maps a stored LocationServiceStatusRawV1 back to the model LocationServiceStatus one constant at
 * a time. It is the reverse of LocationServiceStatusRawV1.fromModel, so a value that round-trips
 * comes back unchanged.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels;

import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationServiceStatus;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class LocationServiceStatusRawV1Kt {
  @NotNull
  public static final LocationServiceStatus toModel(@NotNull LocationServiceStatusRawV1 raw) {
    switch (raw) {
      case ON:
        return LocationServiceStatus.ON;
      case OFF:
        return LocationServiceStatus.OFF;
      case UNKNOWN:
        return LocationServiceStatus.UNKNOWN;
      default:
        throw new NoWhenBranchMatchedException();
    }
  }
}

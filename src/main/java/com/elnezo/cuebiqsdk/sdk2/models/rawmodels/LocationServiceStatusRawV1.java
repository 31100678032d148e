/*
 * Stored V1 form of the location service status, mapped from the model LocationServiceStatus by
 * constant name. The static fromModel forwards to the Companion singleton, and the reverse mapping
 * is LocationServiceStatusRawV1Kt.toModel.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels;

import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationServiceStatus;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public enum LocationServiceStatusRawV1 {
  ON,
  OFF,
  UNKNOWN;

  public static final Companion Companion = new Companion();

  @NotNull
  public static LocationServiceStatusRawV1 fromModel(@NotNull LocationServiceStatus serviceStatus) {
    return Companion.fromModel(serviceStatus);
  }

  public static final class Companion {
    private Companion() {
    }

    @NotNull
    public final LocationServiceStatusRawV1 fromModel(@NotNull LocationServiceStatus serviceStatus) {
      switch (serviceStatus) {
        case ON:
          return ON;
        case OFF:
          return OFF;
        case UNKNOWN:
          return UNKNOWN;
        // Hit only by a model constant that has no case here, which throws rather than defaulting
        // to UNKNOWN.
        default:
          throw new NoWhenBranchMatchedException();
      }
    }
  }
}

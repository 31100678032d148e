/*
 * Maps an Android Location fix onto the Category.Location model, boxing latitude and longitude
 * into a Coordinates pair.
 */
package com.elnezo.cuebiqsdk.sdk2.extension;

import android.location.Location;

import com.elnezo.cuebiqsdk.sdk2.models.Category;
import com.elnezo.cuebiqsdk.sdk2.models.Coordinates;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LocationExtensionKt {
    @NotNull
    public static final Category.Location toLocationCategory(@NotNull Location location) {
        Intrinsics.checkNotNullParameter(location, "$this$toLocationCategory");
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        // The float speed is truncated toward zero, so 3.9 becomes 3; the fix time in epoch
        // milliseconds becomes the Date.
        int speed = (int) location.getSpeed();
        return new Category.Location(
                new Coordinates(latitude,longitude),
                location.getAccuracy(),
                location.getAltitude(),
                location.getBearing(),
                speed,
                new Date(location.getTime())
        );
    }
}

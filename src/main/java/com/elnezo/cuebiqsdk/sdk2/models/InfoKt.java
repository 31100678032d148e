/*
 * Reads the timestamp and the location out of a Category, whose variants are Event, Location and
 * Both. A Both is handled through its Location part, so it yields the location's timestamp.
 */
package com.elnezo.cuebiqsdk.sdk2.models;

import java.util.Date;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InfoKt {
    @NotNull
    public static final Date getTimestamp(@NotNull Category category) {
        // An Event carries its own timestamp and has no location part to fall back on.
        if (category instanceof Category.Event) {
            return ((Category.Event) category).getTimestamp();
        }
        Category.Location location;
        if (category instanceof Category.Location) {
            location = (Category.Location) category;
        } else if (category instanceof Category.Both) {
            location = ((Category.Both) category).getLocation();
        } else {
            // A Category outside the three handled variants throws NoWhenBranchMatchedException
            // rather than returning a default date.
            throw new NoWhenBranchMatchedException();
        }
        return location.getTimestamp();
    }

    @Nullable
    public static final Category.Location getLocation(@NotNull Category category) {
        if (category instanceof Category.Location) {
            return (Category.Location) category;
        } else if (category instanceof Category.Both) {
            return ((Category.Both) category).getLocation();
        } else {
            // An Event has no location, so callers must handle null here.
            return null;
        }
    }
}

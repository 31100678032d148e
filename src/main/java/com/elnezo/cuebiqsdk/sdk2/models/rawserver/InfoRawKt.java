/*
 * Converts one raw info record into an Info, or into null when it has neither location data nor
 * events. It first picks a Category from which of aa (raw events) and d (raw location) are
 * present, then builds Metadata from the remaining fields and pairs the two. Event lists are
 * mapped through CEventRawKt.toCEvent, and timestamps pass through DateExtensionKt.toMillis before
 * becoming Dates.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver;

import com.elnezo.cuebiqsdk.sdk2.extension.DateExtensionKt;
import com.elnezo.cuebiqsdk.sdk2.models.Category;
import com.elnezo.cuebiqsdk.sdk2.models.Coordinates;
import com.elnezo.cuebiqsdk.sdk2.models.Info;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;
import com.elnezo.cuebiqsdk.sdk2.models.Metadata;
import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationPermissionStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InfoRawKt {
    @Nullable
    public static final Info toInfo(@NotNull InfoRaw $this$toInfo) {
        Intrinsics.checkNotNullParameter($this$toInfo, "$this$toInfo");
        Category category = null;
        // Case order matters: both present gives Category.Both, only d gives Location, only aa
        // gives Event. An empty but non-null aa still counts as present.
        if ($this$toInfo.getAa() != null && $this$toInfo.getD() != null) {
            Iterable $this$map$iv = $this$toInfo.getAa();
            // Pre-sizes the list to the size of aa, or to 10 when that size is not known.
            Collection destination$iv$iv = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));
            for (Object item$iv$iv : $this$map$iv) {
                destination$iv$iv.add(CEventRawKt.toCEvent((EventRaw) item$iv$iv));
            }
            // Coordinates take d.c then d.d; the remaining location arguments are d.b, d.a, d.j,
            // d.i and the date converted from e.
            category = new Category.Both(new Category.Location(new Coordinates($this$toInfo.getD().getC(), $this$toInfo.getD().getD()), $this$toInfo.getD().getB(), $this$toInfo.getD().getA(), $this$toInfo.getD().getJ(), $this$toInfo.getD().getI(), new Date(DateExtensionKt.toMillis($this$toInfo.getE()))), (List) destination$iv$iv);
        } else if ($this$toInfo.getD() != null) {
            category = new Category.Location(new Coordinates($this$toInfo.getD().getC(), $this$toInfo.getD().getD()), $this$toInfo.getD().getB(), $this$toInfo.getD().getA(), $this$toInfo.getD().getJ(), $this$toInfo.getD().getI(), new Date(DateExtensionKt.toMillis($this$toInfo.getE())));
        } else if ($this$toInfo.getAa() != null) {
            Iterable $this$map$iv2 = $this$toInfo.getAa();
            Collection destination$iv$iv2 = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv2, 10));
            for (Object item$iv$iv2 : $this$map$iv2) {
                destination$iv$iv2.add(CEventRawKt.toCEvent((EventRaw) item$iv$iv2));
            }
            category = new Category.Event((List) destination$iv$iv2, new Date(DateExtensionKt.toMillis($this$toInfo.getE())));
        }
        Number date = $this$toInfo.getK();
        // k is optional; when it is absent the metadata date stays null.
        Date it2 = date != null ? new Date(DateExtensionKt.toMillis(date.longValue())) : null;
        String ts = $this$toInfo.getN();
        // IP source: n is preferred, and o is used only when n is null.
        if (ts == null) {
            ts = $this$toInfo.getO();
        }
        IpAddress ipAddress = ts != null ? IpAddress.Companion.invoke(ts) : null;
        Info info = null;
        // Metadata and IP are attached only when a category exists; otherwise the method returns
        // null and the record is dropped.
        if (category != null) {
            boolean isForeground = $this$toInfo.getH();
            Float accuracy = $this$toInfo.getF();
            String provider = $this$toInfo.getJ();
            Boolean locationServicesEnabled = $this$toInfo.getL();
            Boolean gpsEnabled = $this$toInfo.getI();
            String locationStatus = $this$toInfo.getLocationStatus();
            // valueOf throws IllegalArgumentException for a name that matches no constant; a
            // missing status defaults to ALWAYS.
            LocationPermissionStatus locationStatus2 = locationStatus != null ? LocationPermissionStatus.valueOf(locationStatus) : null;
            if (locationStatus2 == null) {
                locationStatus2 = LocationPermissionStatus.ALWAYS;
            }
            Metadata v = new Metadata(it2, isForeground, accuracy, provider, locationServicesEnabled, gpsEnabled, ipAddress, locationStatus2);
            info = new Info(category, v);
        }
        return info;
    }
}

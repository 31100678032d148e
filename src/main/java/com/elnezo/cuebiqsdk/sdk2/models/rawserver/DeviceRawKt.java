/*
 * Rebuilds a Device from a DeviceRaw by passing its fields to Device.Builder and returning the
 * built result.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver;

import com.elnezo.cuebiqsdk.model.wrapper.Device;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DeviceRawKt {
    @NotNull
    public static final Device toDevice(@NotNull DeviceRaw $this$toDevice) {
        Intrinsics.checkNotNullParameter($this$toDevice, "$this$toDevice");
        // Uses the same letter pairing as DeviceRaw.Companion.invoke: a brand, e advertiser-ID
        // flag, g manufacturer, h model, i OS version, j product, l locale, m screen size, n
        // timezone, o offset, s carrier code, t user agent, x carrier name.
        Device build = new Device.Builder()
                .withBrand($this$toDevice.getA())
                .withIsGoogleAdvIDDisabled($this$toDevice.getE())
                .withManufacturer($this$toDevice.getG())
                .withModel($this$toDevice.getH())
                .withOsv($this$toDevice.getI())
                .withProduct($this$toDevice.getJ())
                .withLocale($this$toDevice.getL())
                .withScreenSize($this$toDevice.getM())
                .withTimezone($this$toDevice.getN())
                .withTimezoneOffset($this$toDevice.getO())
                .withCarrierCode($this$toDevice.getS())
                .withUserAgent($this$toDevice.getT())
                .withCarrierName($this$toDevice.getX())
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "Device.Builder()\n       …rName(x)\n        .build()");
        return build;
    }
}

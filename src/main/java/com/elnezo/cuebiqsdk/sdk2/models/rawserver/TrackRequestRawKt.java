/*
 * Assembles a TrackRequest from its raw server form: each raw info becomes an Info, and the device
 * and auth go through their own converters.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver;

import com.elnezo.cuebiqsdk.model.wrapper.Auth;
import com.elnezo.cuebiqsdk.model.wrapper.Device;
import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest;
import com.elnezo.cuebiqsdk.sdk2.models.Info;
import com.elnezo.cuebiqsdk.sdk2.models.InfoList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TrackRequestRawKt {
    @NotNull
    public static final TrackRequest toTrackRequest(@NotNull TrackRequestRaw $this$toTrackRequest) {
        Device device;
        Auth auth;
        Intrinsics.checkNotNullParameter($this$toTrackRequest, "$this$toTrackRequest");
        Iterable $this$mapNotNull$iv = $this$toTrackRequest.getC();
        Collection destination$iv$iv = new ArrayList();
        // Keeps input order and skips records whose toInfo result is null, so the list can be
        // shorter than c or even empty.
        for (Object element$iv$iv : $this$mapNotNull$iv) {
            Info it = InfoRawKt.toInfo((InfoRaw) element$iv$iv);
            if (it != null) {
                destination$iv$iv.add(it);
            }
        }
        InfoList information = new InfoList((List) destination$iv$iv);
        TrackRequest $this$apply = new TrackRequest();
        // v is copied straight through as the settings version.
        $this$apply.setSettingsVersion($this$toTrackRequest.getV());
        DeviceRaw deviceRaw = $this$toTrackRequest.getB();
        // A missing raw device or auth leaves the matching field null instead of failing; only
        // present values go through the converters.
        if (deviceRaw != null) {
            device = DeviceRawKt.toDevice(deviceRaw);
        } else {
            device = null;
        }
        $this$apply.setDevice(device);
        AuthRaw authRaw = $this$toTrackRequest.getA();
        if (authRaw != null) {
            auth = AuthRawKt.toAuth(authRaw);
        } else {
            auth = null;
        }
        $this$apply.setAuth(auth);
        // The information list is built before the request object exists and is set last.
        $this$apply.setInformation(information);
        return $this$apply;
    }
}

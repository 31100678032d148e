/*
 * Converts a raw auth record into an Auth by feeding five of its fields to Auth.Builder and
 * returning the built object.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver;

import com.elnezo.cuebiqsdk.model.wrapper.Auth;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AuthRawKt {
    @NotNull
    public static final Auth toAuth(@NotNull AuthRaw $this$toAuth) {
        Intrinsics.checkNotNullParameter($this$toAuth, "$this$toAuth");
        // Mapping: d is the app key, c the app version, b the package name, f the advertiser ID, j
        // the custom publisher ID.
        Auth build = new Auth.Builder().withAppKey($this$toAuth.getD()).withAppVersion($this$toAuth.getC()).withAppPackageName($this$toAuth.getB()).withGoogleAdvertiserID($this$toAuth.getF()).withCustomPublisherID($this$toAuth.getJ()).build();
        Intrinsics.checkNotNullExpressionValue(build, "Auth.Builder()\n        .…herID(j)\n        .build()");
        return build;
    }
}

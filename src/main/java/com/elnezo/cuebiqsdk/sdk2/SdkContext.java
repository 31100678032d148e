package com.elnezo.cuebiqsdk.sdk2;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SdkContext gives access to the <b>context</b> and the SDK's shared preferences
 */

public final class SdkContext {
    private final SharedPreferences sharedPref;
    @NotNull
    private final Context context;

    @Nullable
    /** @return the stored app key, or null if none is saved */
    public final String getAppKey() {
        return this.sharedPref.getString("beaudience_appkey", (String)null);
    }

    @NotNull
    /** @return the Context used to setup the SDK */
    public final Context getContext() {
        return this.context;
    }

    public SdkContext(@NotNull Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Only this app reads the file. getAppKey reads from
        // this same file.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("elnezo_preference", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…CE, Context.MODE_PRIVATE)");
        this.sharedPref = sharedPreferences;
    }
}

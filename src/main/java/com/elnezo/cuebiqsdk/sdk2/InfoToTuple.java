/*
 * Pairs the advertising ID with its limit-ad-tracking flag through NullableExtensionKt.zip; a null
 * Info passes null for both, and getGoogleAID feeds a null result to filterNotNull, which is given
 * the foundNullValue error.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.sdk2.extension.NullableExtensionKt;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

final class InfoToTuple extends Lambda<Tuple2<String,Boolean>> implements Function1<AdvertisingIdClient.Info, Tuple2<String,Boolean>> {
    public static final InfoToTuple INSTANCE = new InfoToTuple();

    InfoToTuple() {
        super(1);
    }

    @Override
    @Nullable
    public final Tuple2<String,Boolean> invoke(AdvertisingIdClient.Info info) {
        return NullableExtensionKt.zip(info != null ? info.getId() : null, info != null ? Boolean.valueOf(info.isLimitAdTrackingEnabled()) : null);
    }
}

/*
 * Function object that flattens a four-part tuple into a single Requirements value: standard
 * requirements, an available advertising ID, a locale and an app key. The advertising ID is typed
 * as GAID.Available, so only an available ID can reach this step.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation;

import com.elnezo.cuebiqsdk.sdk2.extension.Tuple4;
import com.elnezo.cuebiqsdk.sdk2.models.StandardRequirements;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class RequirementsFromStandard
        extends Lambda<Requirements> implements Function1<Tuple4<StandardRequirements, GAID.Available, String, String>,
        Requirements> {
    public static final RequirementsFromStandard INSTANCE = new RequirementsFromStandard();

    RequirementsFromStandard() {
        super(1);
    }

    @NotNull
    public Requirements invoke(@NotNull Tuple4<StandardRequirements, GAID.Available, String, String> tuple) {
        Intrinsics.checkParameterIsNotNull(tuple, "<name for destructuring parameter 0>");
        StandardRequirements requirements = tuple.component1();
        GAID.Available gaid = tuple.component2();
        String locale = tuple.component3();
        String appKey = tuple.component4();
        // Only the raw ID string is kept, not the GAID wrapper.
        String advertisingId = gaid.getGaid();
        String packageName = requirements.getPackageName();
        String appVersion = requirements.getAppVersion();
        String elnezoSDKVersion = requirements.getElnezoSDKVersion();
        String osVersion = requirements.getOsVersion();
        // Only the locale is null-checked here: a null locale throws, while the other strings pass
        // through as given.
        Intrinsics.checkExpressionValueIsNotNull(locale, "locale");
        // Argument order follows the Requirements constructor: ID, package, app version, SDK
        // version, OS version, locale, app key.
        return new Requirements(advertisingId, packageName, appVersion, elnezoSDKVersion, osVersion, locale, appKey);
    }
}

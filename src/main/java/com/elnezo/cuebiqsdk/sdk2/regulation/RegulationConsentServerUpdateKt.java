package com.elnezo.cuebiqsdk.sdk2.regulation;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.GlobalKt;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SdkContext;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple4;
import com.elnezo.cuebiqsdk.sdk2.models.StandardRequirements;
import com.elnezo.cuebiqsdk.sdk2.models.StandardRequirementsKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;

import org.jetbrains.annotations.NotNull;

public final class RegulationConsentServerUpdateKt {
    /**
     * All that a consent call needs: the standard requirements, the stored advertising id (when
     * available), the locale and the app key. Every missing part is reported, merged into one
     * error.
     */
    @NotNull
    public static QTry<Requirements, ElnezoError> checkRequirements(@NotNull SdkContext sdkContext,
                                                                    @NotNull SDKStatusAccessor sdkStatusAccessor) {
        QTry.Companion companion = QTry.Companion;
        GAID gaid = sdkStatusAccessor.get().getConsent().getGaid();
        QTry<GAID.Available, ElnezoError> gaidTry = gaid instanceof GAID.Available
                ? companion.success((GAID.Available) gaid)
                : companion.failure(ElnezoError.Companion.gaidUnavailable());
        QTry<String, ElnezoError> localeTry = companion.success(GlobalKt.getCurrent().getLocale().invoke().toString());
        String appKey = sdkContext.getAppKey();
        QTry<String, ElnezoError> appKeyTry = appKey != null
                ? companion.success(appKey)
                : companion.failure(ElnezoError.Companion.missingAppKey());

        QTry<Tuple2<StandardRequirements, GAID.Available>, ElnezoError> standardAndGaid = companion.zipMerge(
                StandardRequirementsKt.retrieveStandardRequirements(), gaidTry, RequirementsErrorMerge.INSTANCE);
        QTry<Tuple2<String, String>, ElnezoError> localeAndAppKey = companion.zipMerge(
                localeTry, appKeyTry, RequirementsErrorMerge.INSTANCE);
        return companion.zipMerge(standardAndGaid, localeAndAppKey, RequirementsErrorMerge.INSTANCE)
                .map(all -> new Tuple4<>(all.getValue1().getValue1(), all.getValue1().getValue2(),
                        all.getValue2().getValue1(), all.getValue2().getValue2()))
                .map(RequirementsFromStandard.INSTANCE);
    }
}

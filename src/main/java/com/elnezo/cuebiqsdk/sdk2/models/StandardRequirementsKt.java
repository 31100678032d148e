/*
 * Builds the StandardRequirements record from values read through GlobalKt.getCurrent(). Package
 * name and app version are mandatory: each becomes a failed QTry carrying a missing-param error
 * that names the field when it is null, and the two results are combined with zipMerge before
 * being mapped into the record.
 */
package com.elnezo.cuebiqsdk.sdk2.models;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.GlobalKt;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class StandardRequirementsKt {
    @NotNull
    public static final QTry<StandardRequirements, ElnezoError> retrieveStandardRequirements() {
        //Package name, App Version, Elnezo SDK version, OS version

        QTry.Companion companion = QTry.Companion;
        Object packageName = GlobalKt.getCurrent().getPackageName().invoke();
        QTry packageNameResult = packageName != null ? companion.success(packageName)
                : companion.failure(ElnezoError.Companion.missingMandatoryParam("Package Name"));
        Object appVersion = GlobalKt.getCurrent().getAppVersion().invoke();
        QTry appVersionResult = appVersion != null ? companion.success(appVersion)
                : companion.failure(ElnezoError.Companion.missingMandatoryParam("App Version"));

        // The lambda passed to zipMerge joins two ElnezoErrors with merge. The SDK version and OS
        // version are read inside the mapping lambda, so they are fetched only when that lambda
        // runs.
        return companion.zipMerge(packageNameResult, appVersionResult,
                (Function2<ElnezoError, ElnezoError, ElnezoError>) (e1, e2) -> e1.merge(e2))
                .map((Function1<Tuple2<String, String>, StandardRequirements>) it -> new StandardRequirements(
                        it.getValue1(),
                        it.getValue2(),
                        (String) GlobalKt.getCurrent().getElnezoSDKVersion().invoke(),
                        String.valueOf(((Number) GlobalKt.getCurrent().getOsVersion().invoke()).intValue())));
    }
}

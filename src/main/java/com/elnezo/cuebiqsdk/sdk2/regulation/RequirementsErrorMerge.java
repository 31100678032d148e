/*
 * Function object that combines two ElnezoError values into one by calling merge on the first with
 * the second; the shared INSTANCE lets callers reuse one object.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class RequirementsErrorMerge
        extends Lambda<ElnezoError> implements Function2<ElnezoError, ElnezoError, ElnezoError> {
    /**
     * Holds no state, so this one instance serves every caller.
     */
    public static final RequirementsErrorMerge INSTANCE = new RequirementsErrorMerge();

    RequirementsErrorMerge() {
        super(2);
    }

    @NotNull
    public ElnezoError invoke(@NotNull ElnezoError error1,
                              @NotNull ElnezoError error2) {
        Intrinsics.checkParameterIsNotNull(error1, "error1");
        Intrinsics.checkParameterIsNotNull(error2, "error2");
        return error1.merge(error2);
    }
}

package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * This interface store and read the current SDKStatus
 */
public interface SDKStatusAccessor {
    /**
     * @return the current sdk status
     */
    @NotNull
    SDKStatus get();

    /**
     * Set a new sdk status
     * @param data SDKStatus
     * @return QTry<Unit,ElnezoError> result of the update
     */
    @NotNull
    QTry<Unit,ElnezoError> set(@NotNull SDKStatus data);
}

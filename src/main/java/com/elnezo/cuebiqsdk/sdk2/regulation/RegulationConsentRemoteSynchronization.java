package com.elnezo.cuebiqsdk.sdk2.regulation;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Synchronizes the regulation consent with the server. The result reports success or a
 * ElnezoError.
 */
public interface RegulationConsentRemoteSynchronization {
    @NotNull
    public QTry<Unit, ElnezoError>
    updateServerIfNeeded() ;
}

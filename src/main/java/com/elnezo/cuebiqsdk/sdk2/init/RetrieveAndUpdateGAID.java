/*
 * Reads the current GAID from GlobalKt.getCurrent() and, when it is Available, writes its disabled
 * flag and id to the GDPR shared preferences, then folds it into the SDK status through
 * GaidStatusModifier. Any other GAID result becomes a gaidUnavailable failure. On success the
 * Available value is reduced to Unit by IgnoreGaidCallback, so callers only learn whether the
 * refresh happened.
 */
package com.elnezo.cuebiqsdk.sdk2.init;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.gdpr.GDPRSharedPref;
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.GlobalKt;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessorKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class RetrieveAndUpdateGAID {
    private final SDKStatusAccessor sdkStatusAccessor;
    private final GDPRSharedPref gdprSharedPref;

    public RetrieveAndUpdateGAID(@NotNull SDKStatusAccessor sdkStatusAccessor, @NotNull GDPRSharedPref gdprSharedPref) {
        this.sdkStatusAccessor = sdkStatusAccessor;
        this.gdprSharedPref = gdprSharedPref;
    }

    @NotNull
    public final QTry<Unit, ElnezoError> retrieveAndUpdate() {
        return orErrorDefault(asAvailableOrNull((GAID) GlobalKt.getCurrent().getGaid().invoke()))
                .onSuccess(gaidModel -> {
                    // Any status other than Enabled is stored as disabled.
                    gdprSharedPref.setIsGAIDDisabled(gaidModel.getStatus() != GAID.Status.Enabled);
                    gdprSharedPref.saveGoogleAdvID(gaidModel.getGaid());

                    ElnezoSDKImpl.log("UpdateRegulationConsentInit -> check if GAID is modified, update regulation sent status if needed");
                    // Preferences are written first and the in-memory status second, both inside
                    // onSuccess, so neither is touched when the GAID is unavailable.
                    SDKStatusAccessorKt.modify(sdkStatusAccessor, new GaidStatusModifier(gaidModel));
                    return Unit.INSTANCE;
                })
                .map(IgnoreGaidCallback.INSTANCE);
    }

    private static GAID.Available asAvailableOrNull(GAID gaid) {
        // Non-Available values, and null, since instanceof is false for null, map to null, which
        // orErrorDefault turns into a failure.
        return gaid instanceof GAID.Available ? (GAID.Available) gaid : null;
    }

    private static QTry<GAID.Available, ElnezoError> orErrorDefault(GAID.Available available) {
        QTry.Companion companion = QTry.Companion;
        return available != null ? companion.success(available) : companion.failure(ElnezoError.Companion.gaidUnavailable());
    }
}

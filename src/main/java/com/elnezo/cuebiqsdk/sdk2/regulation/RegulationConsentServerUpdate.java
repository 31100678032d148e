/*
 * Sends the user's answered regulation consent to the server when the stored SDK status says it
 * still needs sending, then records the send on success. The consent read from the status accessor
 * is filtered and zipped with the requirements check. Their combined result feeds the
 * answered-status extraction, the client call, and a success step that logs and updates the stored
 * status. Ignored errors, raised when nothing needs sending or the status is not answered, go
 * through discardErrorIf, and failures are logged last.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.kotlinfeat.QTryKt;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessorKt;
import com.elnezo.cuebiqsdk.sdk2.SdkContext;
import com.elnezo.cuebiqsdk.sdk2.api.SyncConsentClient;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.Consent;
import com.elnezo.cuebiqsdk.sdk2.models.consent.ConsentKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class RegulationConsentServerUpdate implements
        RegulationConsentRemoteSynchronization {

    /**
     * Read at the start of updateServerIfNeeded for the current consent, passed to the
     * requirements check, and modified after a successful send.
     */
    private final SDKStatusAccessor sdkStatusAccessor;
    /**
     * Performs the network call with the answered status and each requirement field.
     */
    private final SyncConsentClient syncConsentClient;
    private final SdkContext sdkContext;

    public RegulationConsentServerUpdate(@NotNull SDKStatusAccessor sdkStatusAccessor,
                                         @NotNull SyncConsentClient syncConsentClient,
                                         @NotNull SdkContext sdkContext) {
        super();
        this.sdkStatusAccessor = sdkStatusAccessor;
        this.syncConsentClient = syncConsentClient;
        this.sdkContext = sdkContext;
    }

    /**
     * Nothing is sent unless the filter passes, the requirements are met and the status is
     * Answered; each local lambda class below is one stage of the chain built in the return
     * statement.
     */
    @NotNull
    @Override
    public QTry<Unit, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError> updateServerIfNeeded() {
        // Error used by filterOr when the consent does not need sending; it is an Ignored error,
        // which IgnoredErrorCheck selects for discarding.
        final class ConsentNotSyncedError extends Lambda<com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError> implements Function1<Consent, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError> {
            ConsentNotSyncedError() {
                super(1);
            }

            @NotNull
            public final com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError invoke(
                    @NotNull Consent it) {
                // The consent itself is unused: every rejected consent maps to the same Ignored
                // error.
                Intrinsics.checkParameterIsNotNull(it, "it");
                return ElnezoError.Companion.ignored();
            }
        }



        // Filter predicate, true only when ConsentKt.shouldSendRegulationConsent says the consent
        // must be sent; false makes filterOr use ConsentNotSyncedError.
        final class ConsentNeedsSync extends Lambda<Boolean> implements Function1<Consent, Boolean> {
            ConsentNeedsSync() {
                super(1);
            }

            @NotNull
            public final Boolean invoke(@NotNull Consent it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return ConsentKt.shouldSendRegulationConsent(it);
            }
        }



        // Error combiner passed to zipMerge: given two errors it drops the first and returns the
        // requirements error, so a requirements failure wins over the consent-filter error.
        final class RequirementsErrorSelector extends Lambda<com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError> implements Function2<com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError> {
            RequirementsErrorSelector() {
                super(2);
            }

            @NotNull
            public final com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError invoke(
                    @NotNull com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError e,
                    @NotNull com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError requirementsError) {
                Intrinsics.checkParameterIsNotNull(e, "<anonymous parameter 0>");
                Intrinsics.checkParameterIsNotNull(requirementsError, "requirementsError");
                return requirementsError;
            }
        }



        // Only a consent whose regulation status is RegulationStatus.Answered can be sent; a null
        // consent or any other status becomes an Ignored failure, so no call is made and the error
        // is eligible for discarding.
        final class ConsentToAnsweredStatus extends Lambda<QTry<Tuple2<RegulationStatus.Answered, Requirements>, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError>> implements Function1<Tuple2<Consent, Requirements>, QTry<Tuple2<RegulationStatus.Answered, Requirements>, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError>> {
            ConsentToAnsweredStatus() {
                super(1);
            }

            @NotNull
            public final QTry<Tuple2<RegulationStatus.Answered, Requirements>, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError> invoke(
                    @NotNull Tuple2<Consent, Requirements> tuple) {
                Intrinsics.checkParameterIsNotNull(tuple, "<name for destructuring parameter 0>");
                Consent consent = tuple.component1();
                Requirements requirements = tuple.component2();
                RegulationStatus.Answered answered = null;
                if (consent != null) {
                    RegulationStatus regulationStatus = consent.getRegulation().getRegulationStatus();
                    if (regulationStatus instanceof RegulationStatus.Answered) {
                        answered = (RegulationStatus.Answered) regulationStatus;
                    }
                }
                Tuple2<RegulationStatus.Answered, Requirements> answeredTuple = null;
                if (answered != null) {
                    answeredTuple = new Tuple2<>(answered, requirements);
                }

                return answeredTuple != null
                        ? QTry.Companion.success(answeredTuple)
                        : QTry.Companion.failure(ElnezoError.Companion.ignored());
            }
        }



        // Unpacks the Requirements fields into executeCall's arguments in the order the client
        // takes them; the call's own QTry becomes this step's result, so a network error continues
        // to IgnoredErrorCheck and ErrorLogger.
        final class ConsentSyncCall extends Lambda<QTry<Unit, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError>> implements Function1<Tuple2<RegulationStatus.Answered, Requirements>, QTry<Unit, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError>> {

            ConsentSyncCall() {
                super(1);
            }

            @NotNull
            public final QTry<Unit, com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError> invoke(
                    @NotNull Tuple2<RegulationStatus.Answered, Requirements> tuple) {
                Intrinsics.checkParameterIsNotNull(tuple, "<name for destructuring parameter 0>");
                RegulationStatus.Answered regulationStatus = tuple.component1();
                Requirements reqs = tuple.component2();
                ElnezoSDKImpl.log("consent updateServerIfNeeded -> sending consent");

                return RegulationConsentServerUpdate.this.syncConsentClient
                        .executeCall(regulationStatus, reqs.getGaid(), reqs.getPackageName(),
                                reqs.getAppVersion(), reqs.getElnezoSDKVersion(),
                                reqs.getOsVersion(), reqs.getLocale(), reqs.getAppKey());
            }
        }



        // Success step after the server call: logs the sync and marks the regulation consent as
        // sent in the stored SDK status.
        final class ConsentSyncLog extends Lambda implements Function1 {
            ConsentSyncLog() {
                super(1);
            }

            /**
             * Raw Function1 bridge: casts the argument to Unit, delegates to the typed invoke and
             * returns Unit.INSTANCE.
             */
            @Override
            public Object invoke(Object o) {
                invoke((Unit) o);
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull Unit it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ElnezoSDKImpl.log("consent updateServerIfNeeded -> consent is sync with server");


                final class SdkStatusConsentUpdate extends Lambda<SDKStatus> implements Function1<SDKStatus, SDKStatus> {
                    SdkStatusConsentUpdate() {
                        super(1);
                    }

                    @NotNull
                    public final SDKStatus invoke(@NotNull SDKStatus status) {
                        Intrinsics.checkParameterIsNotNull(status, "$receiver");
                        // The new status is a copy built from the consent returned by
                        // changeRegulationSentStatusIfPossibleTo with true.
                        return status
                                .copy(ConsentKt.changeRegulationSentStatusIfPossibleTo(
                                        status.getConsent(), true));
                    }
                }
                // The update function is handed to SDKStatusAccessorKt.modify with the same
                // accessor the consent was read from.
                SDKStatusAccessorKt.modify(RegulationConsentServerUpdate.this.sdkStatusAccessor,
                        new SdkStatusConsentUpdate());
            }
        }



        // Predicate for discardErrorIf: true for Ignored errors, from the consent filter or a
        // non-Answered status, false for any other error.
        final class IgnoredErrorCheck extends Lambda<Boolean> implements Function1<com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError, Boolean> {
            IgnoredErrorCheck() {
                super(1);
            }

            @NotNull
            public final Boolean invoke(@NotNull com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return it instanceof ElnezoError.Ignored;
            }
        }



        // Attached after discardErrorIf in the chain; logs each failure it is given, with the
        // error's text appended to the message.
        final class ErrorLogger extends Lambda implements Function1 {
            ErrorLogger() {
                super(1);
            }

            /**
             * Raw Function1 bridge: it casts the argument to ElnezoError and returns
             * Unit.INSTANCE.
             */
            @Override
            public Object invoke(Object o) {
                invoke((com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError) o);
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ElnezoSDKImpl.log("updateServerIfNeeded ends with error: " + it);
            }
        }

        // Sends the answered regulation consent when needed; ignored errors are discarded.
        return QTryKt.discardErrorIf(
                QTry.Companion.zipMerge(
                        QTry.Companion
                                .<Consent, ElnezoError>success(sdkStatusAccessor.get().getConsent())
                                .filterOr(new ConsentNotSyncedError(), new ConsentNeedsSync()),
                        RegulationConsentServerUpdateKt.checkRequirements(sdkContext, sdkStatusAccessor),
                        new RequirementsErrorSelector())
                        .flatMap(new ConsentToAnsweredStatus())
                        .flatMap(new ConsentSyncCall())
                        .onSuccess(new ConsentSyncLog()),
                new IgnoredErrorCheck())
                .onFailure(new ErrorLogger());
    }
}

/*
 * Extension functions that derive new Consent values through copy instead of mutating them. They
 * decide whether regulation allows collection, fold a newly read advertising ID into the saved
 * one, record location status, and track whether the regulation answer and the ID still need to
 * reach the server. Each update returns either this unchanged or a copy whose
 * serverSynchronizationStatus marks what must go out next. updatingSyncedGAIDToSent and
 * changeRegulationSentStatusIfPossibleTo set those markers back to the sent state, and
 * shouldSendRegulationConsent reads the flag that updateRegulationConsent clears.
 */
@file:JvmName("ConsentKt")

package com.elnezo.cuebiqsdk.sdk2.models.consent

import com.elnezo.cuebiqsdk.ElnezoSDK
import com.elnezo.cuebiqsdk.sdk2.GlobalKt
import com.elnezo.cuebiqsdk.sdk2.models.Answer

/**
 * Closed coverage makes regulation irrelevant. Under Open coverage where the regulation applies,
 * the result comes from isAnsweredAndAccepted. Where it does not apply, a missing answer counts as
 * Yes, but an answer already given still decides through isAnsweredAndAccepted.
 */
internal fun Consent.isCollectionAllowedByRegulation(): Answer {
    return when(val coverage = coverage) {
        is Coverage.Closed -> Answer.Irrelevant
        is Coverage.Open -> {
            when (coverage.applicability) {
                Applicability.Applicable -> regulation.isAnsweredAndAccepted
                Applicability.NotApplicable -> {
                    when (regulation.regulationStatus) {
                        is RegulationStatus.Answered -> regulation.isAnsweredAndAccepted
                        is RegulationStatus.NeverAnswered -> Answer.Yes
                    }
                }
            }
        }
    }
}

/**
 * Dispatches on the saved ID. With nothing saved, any available new ID is stored. With an ID
 * saved, the ID string is compared first and then its status.
 */
internal fun Consent.updatingGAIDIfNeeded(newGaid: GAID.Available): Consent {
    return when (gaid) {
        is GAID.Unavailable -> updatingWhenSavedGAIDIsUnavailable(this, newGaid)
        is GAID.Available -> updatingWhenSavedGAIDIsAvailable(this, gaid, newGaid)
    }
}

private fun updatingWhenSavedGAIDIsUnavailable(
    consent: Consent,
    newGaid: GAID.Available
) : Consent {
    // current consent is unavailable
    // if new available, regardless of status, we have to send it !
    return consent.copy(
        gaid = newGaid,
        serverSynchronizationStatus =
        ServerSynchronizationStatusKt.resetValueButSyncGAID(consent.serverSynchronizationStatus, SyncGAID.CurrentShouldBeSend)
    )
}

private fun updatingWhenSavedGAIDIsAvailable(
    consent: Consent,
    saved: GAID.Available,
    newGaid: GAID.Available
) : Consent {
    // current consent gaid is available
    if (newGaid.gaid != saved.gaid) {
        // gaid changed: we reset all the consent except SyncGAID,
        // both the previous and the current gaid must be sent
        return consent.copy(
            gaid = newGaid,
            serverSynchronizationStatus = ServerSynchronizationStatusKt.resetValueButSyncGAID(consent.serverSynchronizationStatus,
                SyncGAID.PreviousAndCurrentShouldBeSend(saved.gaid)
            )
        )
    } else {
        // gaid is the same:
        // if the status changed only the current one must be sent, otherwise nothing to do
        return if (newGaid.status != saved.status) {
            return consent.copy(
                gaid = newGaid,
                serverSynchronizationStatus = consent.serverSynchronizationStatus.copy(
                    syncGAID = SyncGAID.CurrentShouldBeSend
                )
            )
        } else {
            // Same string and same status: the identical instance is returned, so no ID sync is
            // scheduled.
            consent
        }
    }
}

internal fun Consent.updatingSyncedGAIDToSent() : Consent {
    return this.copy(
        serverSynchronizationStatus = serverSynchronizationStatus.copy(
            syncGAID = SyncGAID.Sent
        )
    )
}

/**
 * Only Known statuses can be stored here. syncGAID and regulationConsentIsSynced are carried over
 * unchanged.
 */
internal fun Consent.updateLocationStatus(locationStatus: LocationStatus.Known) : Consent {
    return copy(
        serverSynchronizationStatus = serverSynchronizationStatus.copy(
            locationStatus = locationStatus
        )
    )
}

/**
 * Returns true only when an answer exists and its synced flag is false. NeverAnswered never needs
 * sending, whatever the flag says.
 */
internal fun Consent.shouldSendRegulationConsent(): Boolean {
    return when (regulation.regulationStatus) {
        is RegulationStatus.Answered -> {
            !serverSynchronizationStatus.regulationConsentIsSynced
        }
        is RegulationStatus.NeverAnswered -> false
    }
}

internal fun Consent.updateRegulationConsent(
    answeredAndAccepted: Boolean,
    consentFlow: ElnezoSDK.RegulationConsentFlow,
    consentText: String
) : Consent {

    // The candidate answer is built first and stamped with the current time from
    // GlobalKt.getCurrent().date, even if it is later discarded.
    val updatedAnsweredRegulation = RegulationStatus.Answered(
        answerType = if (answeredAndAccepted) {
            RegulationStatus.AnswerType.Granted
        } else {
            RegulationStatus.AnswerType.Denied
        },
        metadata = RegulationMetadata(
            consentText = consentText,
            consentFlow = consentFlow,
            date = GlobalKt.getCurrent().date.invoke()
        )
    )

    // A first answer always replaces NeverAnswered, while an existing answer is replaced only if
    // its type, text or flow differ. Example: answering Granted again with the same text and flow
    // gives false, so the stored date is kept and no resend is scheduled.
    val shouldUpdateConsent = when (val consentRegulationStatus = regulation.regulationStatus) {
        is RegulationStatus.NeverAnswered -> {
            true
        }
        is RegulationStatus.Answered -> {
            representsDifferentConsentValue(consentRegulationStatus, updatedAnsweredRegulation)
        }
    }

    return if (shouldUpdateConsent) {
        copy(
            regulation = RegulationConsent(updatedAnsweredRegulation),
            serverSynchronizationStatus = serverSynchronizationStatus.copy(
                regulationConsentIsSynced = false // regulation consent must be send at next network request
            )
        )
    } else {
        this
    }
}

/**
 * metadata.date is not compared, so repeating the same answer at a later time counts as equal.
 */
private fun representsDifferentConsentValue(
    existing: RegulationStatus.Answered,
    updated: RegulationStatus.Answered
) : Boolean {
    return existing.answerType != updated.answerType
            || existing.metadata.consentText != updated.metadata.consentText
            || existing.metadata.consentFlow != updated.metadata.consentFlow
}

/**
 * With NeverAnswered the flag is left untouched, so this only has an effect once an answer exists.
 */
internal fun Consent.changeRegulationSentStatusIfPossibleTo(sent: Boolean) : Consent {
    return when (regulation.regulationStatus) {
        is RegulationStatus.NeverAnswered -> this
        is RegulationStatus.Answered -> {
            copy(
                serverSynchronizationStatus = serverSynchronizationStatus.copy(
                    regulationConsentIsSynced = sent
                )
            )
        }
    }
}

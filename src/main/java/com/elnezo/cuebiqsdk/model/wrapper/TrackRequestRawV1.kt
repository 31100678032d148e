/*
 * Wraps a track request's auth, device, information list and settings version, and converts them
 * to and from the TrackRequest model by calling each part's own toModel or fromModel.
 */
package com.elnezo.cuebiqsdk.model.wrapper

import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.InfoListRawV1
import com.elnezo.cuebiqsdk.sdk2.storage.Conversion

data class TrackRequestRawV1(
        val auth: AuthRawV1?,
        val device: DeviceRawV1?,
        val information: InfoListRawV1,
        val settingsVersion: Int?) {

    fun toModel(): TrackRequest {
        val trackRequest = TrackRequest()
        // Information is the only non-nullable part, so its conversion always runs; auth and
        // device convert only when present and otherwise stay null on the model.
        trackRequest.information = this.information.toModel()
        trackRequest.auth = this.auth?.toModel()
        trackRequest.device = this.device?.toModel()
        trackRequest.settingsVersion = this.settingsVersion
        return trackRequest
    }

    companion object {

        @JvmStatic
        fun fromModel(trackRequest: TrackRequest) =
                TrackRequestRawV1(
                        auth = trackRequest.auth?.let(AuthRawV1.Companion::fromModel),
                        device = trackRequest.device?.let(DeviceRawV1.Companion::fromModel),
                        information = InfoListRawV1.fromModel(trackRequest.information),
                        settingsVersion = trackRequest.settingsVersion)

        /**
         * Bundles toModel and fromModel into one Conversion, which Java callers can reach
         * statically.
         */
        @JvmStatic
        val conversion = Conversion(TrackRequestRawV1::toModel, TrackRequestRawV1.Companion::fromModel)

    }
}

/*
 * Converts a TrackRequest into its short-keyed form and renders that form as JSON through the
 * shared Gson instance.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest
import com.elnezo.cuebiqsdk.utils.Utils

// Short property names are the serialized JSON keys: auth, device, infos, settings version
data class TrackRequestRaw(
    val a: AuthRaw?,
    val b: DeviceRaw?,
    val c: List<InfoRaw>,
    val v: Int
) {

    override fun toString(): String = Utils.GSON.toJson(this, TrackRequestRaw::class.java)

    companion object {
        @JvmStatic
        operator fun invoke(trackRequest: TrackRequest): TrackRequestRaw {
            // Each information entry becomes one InfoRaw in the same order, so an empty list gives
            // an empty c rather than null.
            val infos = trackRequest.information.list.map { information ->
                InfoRaw(information)
            }

            // A missing auth or device stays null instead of failing the conversion.
            val auth = trackRequest.auth?.let { AuthRaw(it) }
            val device = trackRequest.device?.let { DeviceRaw.invoke(it) }

            return TrackRequestRaw(
                auth,
                device,
                infos,
                trackRequest.settingsVersion
            )
        }
    }

}

/*
 * Groups an infoList, which can be replaced later, with fixed auth and device.
 */
package com.elnezo.cuebiqsdk.sdk2.models

import com.elnezo.cuebiqsdk.model.wrapper.Auth
import com.elnezo.cuebiqsdk.model.wrapper.Device

internal data class Buffer(
    var infoList: InfoList,
    val auth: Auth,
    val device: Device
)

package com.elnezo.cuebiqsdk.model.raw

import com.elnezo.cuebiqsdk.sdk2.models.IpAddress

/**
 * Answer of the echo call: the device's public address as the server saw it.
 */
data class EchoResponse(val ip: String) {
    fun fromRawToModel(): IpAddress = IpAddress.unsafeConstructor(ip)
}

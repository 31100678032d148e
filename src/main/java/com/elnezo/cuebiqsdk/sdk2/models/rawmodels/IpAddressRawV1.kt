/*
 * Keeps an IP address as its raw string; toModel rebuilds it through unsafeConstructor and
 * fromModel reads back ip.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.IpAddress

data class IpAddressRawV1(val ip: String) {
    fun toModel(): IpAddress =
        IpAddress.unsafeConstructor(ip)

    companion object {

        fun fromModel(ipAddress: IpAddress): IpAddressRawV1 =
            IpAddressRawV1(ipAddress.ip)
    }
}

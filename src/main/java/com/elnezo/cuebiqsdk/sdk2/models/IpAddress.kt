/*
 * Wraps an IP string as either an IPv4 or an IPv6 value, chosen by which Utils pattern it matches.
 * Callers then read the address back through type and ip, whatever the variant.
 */
package com.elnezo.cuebiqsdk.sdk2.models

import com.elnezo.cuebiqsdk.utils.Utils

sealed class IpAddress {

    /**
     * These subclasses are private, so instances come only from invoke or unsafeConstructor.
     */
    private data class IpV4(val _ip: String) : IpAddress()
    private data class IpV6(val _ip: String) : IpAddress()

    enum class IpType {
        V4, V6
    }

    val type: IpType
        get() = when (this) {
            is IpV4 -> IpType.V4
            is IpV6 -> IpType.V6
        }

    val ip: String
        get() = when (this) {
            is IpV4 -> _ip
            is IpV6 -> _ip
        }

    companion object {
        @JvmStatic
        operator fun invoke(ip: String): IpAddress? = when {
            // IPv4 is tested first, so a string that matches both patterns becomes IpV4.
            Utils.IPV4_PATTERN.matcher(ip).find() -> IpV4(ip)
            Utils.IPV6_PATTERN.matcher(ip).find() -> IpV6(ip)
            else -> null
        }

        // Falls back to an IPv4 address when the string matches neither pattern
        fun unsafeConstructor(ip: String): IpAddress {
            return invoke(ip) ?: IpV4(ip)
        }
    }
}

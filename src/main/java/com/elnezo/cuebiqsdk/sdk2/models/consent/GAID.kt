/*
 * Represents the advertising ID as either absent or an ID string with an enabled or disabled
 * status. The factories return the base GAID type.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

sealed class GAID {

    object Unavailable: GAID()

    data class Available(
        val gaid: String,
        val status: Status
    ): GAID()

    enum class Status {
        Enabled, Disabled;

        companion object {
            /**
             * Limited ad tracking set to true maps to Disabled, and false maps to Enabled.
             */
            fun getGaidStatus(limitedAdTracking: Boolean): Status {
                return if (limitedAdTracking) {
                    Disabled
                } else {
                    Enabled
                }
            }
        }
    }

    companion object {
        fun available(gaid: String, status: Status): GAID = Available(gaid, status)
        fun unavailable(): GAID = Unavailable
    }
}

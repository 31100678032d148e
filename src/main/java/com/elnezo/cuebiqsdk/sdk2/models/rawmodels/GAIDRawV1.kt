/*
 * Mirrors the GAID consent model as a serializable sealed type with two cases. toModel maps a raw
 * value to GAID, fromModel maps GAID back, and conversion bundles the two as forward and backward
 * functions. getSubtype names each case for the serializer.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID
import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable
import com.elnezo.cuebiqsdk.sdk2.storage.Conversion

sealed class GAIDRawV1 : JsonSerializable {
    object Unavailable : GAIDRawV1() {
        /**
         * Equality compares runtime classes, so any instance of this class equals the singleton,
         * not just the same reference; hashCode follows the class so equal values hash alike.
         */
        override fun equals(other: Any?): Boolean = other?.javaClass == this::class.java
        override fun hashCode(): Int = this::class.java.hashCode()
    }

    data class Available(val gaid: String, val status: StatusRawV1) : GAIDRawV1()

    enum class StatusRawV1 {
        Enabled,
        Disabled
    }

    /**
     * Both status mappings are exhaustive whens, so a new status value must be added here and in
     * fromModel.
     */
    fun toModel(): GAID =
        when (this) {
            Unavailable -> GAID.unavailable()
            is Available -> GAID.available(
                gaid = gaid,
                status = when (status) {
                    StatusRawV1.Enabled -> GAID.Status.Enabled
                    StatusRawV1.Disabled -> GAID.Status.Disabled
                }
            )
        }

    companion object {
        fun fromModel(gaid: GAID): GAIDRawV1 =
            when (gaid) {
                GAID.Unavailable -> GAIDRawV1.Unavailable
                is GAID.Available -> GAIDRawV1.Available(
                    gaid = gaid.gaid,
                    status = when (gaid.status) {
                        GAID.Status.Enabled -> StatusRawV1.Enabled
                        GAID.Status.Disabled -> StatusRawV1.Disabled
                    }
                )
            }

        val conversion: Conversion<GAIDRawV1, GAID> =
            Conversion(
                forward = GAIDRawV1::toModel,
                backward = Companion::fromModel
            )
    }

    override fun getSubtype(): String =
            when (this) {
                is Available -> "available"
                is Unavailable -> "unavailable"
            }
}

/*
 * Builds Google ad requests with consent and targeting settings from the Calldorado configuration,
 * and broadcasts ad lifecycle events to a package found at runtime. buildAdRequest creates a fresh
 * builder and passes it through applyTargeting. sendAdEvent gets its target package by reflection,
 * using class and method names that decodeString rebuilds from encodedKey. The loaders in this
 * package call both entry points.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.calldorado.CalldoradoApplication
import com.calldorado.ad.ErS
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.stats.StatsReceiver
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

object AdRequestHelper {

    /**
     * Byte table read by sendAdEvent, both for the three codes it hands to decodeString and as the
     * deltas decodeString adds for each character.
     */
    val encodedKey = byteArrayOf(
        111, -35, -96, -99, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17,
        14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14,
        6, -15, 27, 20, 0
    )
    val keySeed = 114

    /**
     * Mutates the given builder in place and returns nothing, so the caller must call build()
     * afterwards.
     */
    fun applyTargeting(context: Context, b: AdRequest.Builder, adProfileModel: AdProfileModel) {
        try {
            val configs = CalldoradoApplication.ugy(context).p2B()

            // The stats event is sent when configs.ORK().cMn() is false, a separate test from the
            // one that adds the npa extra below.
            if (!configs.ORK().cMn()) {
                StatsReceiver.broadCastWaterfallEventProvider(context,adProfileModel, "ad_dfp_npa_requested", adProfileModel.Sih())
            }

            if (CalldoradoApplication.ugy(context).ugy() && !configs.qRX().Wp()) {
                val extras = Bundle()
                extras.putString("npa", "1")
                b.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }

            ErS.O(context)?.apply { b.setLocation(this) }

            ErS.QT_(context)?.apply {
                if (isNotEmpty()) {
                    // A non-empty string is split on commas without trimming, so "a, b" adds "a"
                    // and " b". The isNotEmpty guard skips an empty string, which would otherwise
                    // split into one empty keyword.
                    for (keyword in toString().split(",".toRegex()).toTypedArray()) {
                        b.addKeyword(keyword)
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    fun buildAdRequest(context: Context, adProfileModel: AdProfileModel): AdRequest {
        val b = AdRequest.Builder()
        applyTargeting(context, b, adProfileModel)
        return b.build()
    }

    fun sendAdEvent(context: Context, event: String) {
        val intent = Intent()
        val targetPackage: String
        try {
            val first = encodedKey[38]
            val second = (first + 1).toByte()
            // The class and method are resolved by reflection and the method is invoked on the
            // context, and its String result becomes the broadcast's target package.
            targetPackage = Class.forName(decodeString(first.toShort(), second.toShort(), (-second).toByte()))
                .getMethod(
                    decodeString(
                        (encodedKey[8] - 1).toShort(),
                        encodedKey[38].toShort(),
                        encodedKey[4]
                    )
                )
                .invoke(context) as String
        } catch (e: Throwable) {
            // Rethrows the wrapped cause when there is one, so a failure inside the invoked method
            // surfaces as its own exception instead of the reflection wrapper. No intent is sent
            // on failure.
            throw e.cause ?: e
        }
        intent.setPackage(targetPackage)
        intent.action = "com.sdk.event.ad"
        intent.putExtra("adEvent", event)
        context.sendBroadcast(intent)
    }

    // Rebuilds a string from the encoded byte table.
    private fun decodeString(lengthCode: Short, startCode: Short, offset: Byte): String {
        // Reading starts at index offset + 5, because index is incremented before each read. The
        // first character is the low byte of 103 - startCode * 6.
        var index = offset + 4
        var value = 103 - startCode * 6
        val length = 23 - lengthCode * 9
        val chars = CharArray(length)
        var position = 0
        while (true) {
            index++
            chars[position] = (value and 0xff).toChar()
            if (position == length - 1) {
                return String(chars)
            }
            // Each following character adds encodedKey[index] - 8 to the running value, and only
            // the low 8 bits become the char.
            value = value + encodedKey[index] - 8
            position++
        }
    }
}

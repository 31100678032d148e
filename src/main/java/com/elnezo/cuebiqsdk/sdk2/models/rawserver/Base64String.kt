package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import android.util.Base64

/**
 * Text that is already base64 encoded; toString gives the encoded text.
 */
data class Base64String(private val value: String) {
    override fun toString(): String = value
}

/**
 * Encodes the UTF-8 bytes of this text, on one line.
 */
fun String.toBase64(): Base64String =
    Base64String(Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP))

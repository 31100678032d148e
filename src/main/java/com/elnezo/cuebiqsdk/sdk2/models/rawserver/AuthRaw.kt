package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.model.wrapper.Auth

/**
 * Wire form of Auth; the one-letter names are the JSON keys: b package, c app version, d app key,
 * f advertising id, j publisher id. AuthRawKt.toAuth reads it back.
 */
data class AuthRaw(
    val b: String?,
    val c: String?,
    val d: String?,
    val f: String?,
    val j: String?
) {
    constructor(auth: Auth) : this(
        auth.appPackageName,
        auth.appVersion,
        auth.appKey,
        auth.googleAdvertiserID,
        auth.customPublisherID
    )
}

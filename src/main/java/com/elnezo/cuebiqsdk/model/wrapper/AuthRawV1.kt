/*
 * Mirrors the authentication model as a flat data class whose five fields are all nullable and
 * default to null. It converts both ways: toModel feeds each field into the model's builder, and
 * fromModel copies the model's properties back by name.
 */
package com.elnezo.cuebiqsdk.model.wrapper

data class AuthRawV1(
        val appPackageName: String? = null,
        val appVersion: String? = null,
        val appKey: String? = null,
        val googleAdvertiserID: String? = null,
        val customPublisherID: String? = null) {

    fun toModel(): Auth {
        return Auth.Builder()
                .withAppKey(this.appKey)
                .withAppPackageName(this.appPackageName)
                .withAppVersion(this.appVersion)
                .withGoogleAdvertiserID(this.googleAdvertiserID)
                .withCustomPublisherID(this.customPublisherID)
                .build()
    }

    companion object {

        /**
         * Each model property maps to the constructor parameter of the same name, so the pair
         * carries every field across a round trip.
         */
        fun fromModel(auth: Auth): AuthRawV1 {
            return AuthRawV1(
                    appPackageName = auth.appPackageName,
                    appVersion = auth.appVersion,
                    appKey = auth.appKey,
                    googleAdvertiserID = auth.googleAdvertiserID,
                    customPublisherID = auth.customPublisherID
            )
        }

    }
}

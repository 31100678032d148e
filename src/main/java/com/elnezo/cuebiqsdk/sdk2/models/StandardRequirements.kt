/*
 * Groups the package name and the app, SDK and OS version strings, visible only within this
 * module.
 */
package com.elnezo.cuebiqsdk.sdk2.models

internal data class StandardRequirements(
        val packageName: String,
        val appVersion: String,
        val elnezoSDKVersion: String,
        val osVersion: String
)

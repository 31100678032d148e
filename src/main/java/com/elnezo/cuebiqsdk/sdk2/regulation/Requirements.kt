/*
 * Bundles seven string fields, such as gaid, versions, locale and appKey, into one value.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation

data class Requirements (
    val gaid: String,
    val packageName: String,
    val appVersion: String,
    val elnezoSDKVersion: String,
    val osVersion: String,
    val locale: String,
    val appKey: String
)

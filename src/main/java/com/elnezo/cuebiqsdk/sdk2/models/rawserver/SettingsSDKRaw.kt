/*
 * Holds raw SDK settings values, each one nullable so that any of them may be missing.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver

data class SettingsSDKRaw(
    val lri: Int?,
    val lrf: Int?,
    val lrmw: Int?,
    val lrsd: Float?,
    val minb: Int?,
    val maxb: Int?,
    val tr: Int?,
    val ciaa: Int?,
    val ipad: Long?,
    val amvs: Int?,
    val tase: Int?,
    val acc: String?,
    val v: Int?
)

@file:JvmName("TimeExtensionKt")

package com.elnezo.cuebiqsdk.sdk2.extension

import java.util.TimeZone

val UTC: TimeZone = TimeZone.getTimeZone("UTC")

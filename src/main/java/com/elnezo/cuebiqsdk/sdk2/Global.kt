/*
 * Global bundles lambdas that report current app and device state, and standard builds them from
 * an Android Context. System services, the battery filter and one process-info object are set up
 * once when standard runs, but each lambda reads its value only when called, so callers keep one
 * Global and invoke a field whenever they need a fresh reading. Several fields return null or a
 * fallback value instead of throwing when a service or piece of data is unavailable.
 */
package com.elnezo.cuebiqsdk.sdk2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import com.elnezo.cuebiqsdk.api.ApiConfiguration
import com.elnezo.cuebiqsdk.api.Environment
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError
import com.elnezo.cuebiqsdk.kotlinfeat.QTry
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID
import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationPermissionStatus
import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationServiceStatus
import java.util.Date
import java.util.Locale

/**
 * Container of functions that can be used in different context, but they mustn't be used in an immutable context, but
 * rather a context where it's required to have always the latests values.
 */
data class Global(
    val packageName: () -> String,
    val appVersion: () -> String?,
    val gaid: () -> GAID,
    val locale: () -> Locale,
    val osVersion: () -> Int,
    val elnezoSDKVersion: () -> String,
    val checkOSPermissionGranted: (permissionCode: Int) -> Boolean,
    val isNetworkRoaming: () -> Boolean?,
    val dataConnectionType: () -> String?,
    val deviceBatteryLevel: () -> Float,
    val isAppInBackground: () -> Boolean?,
    val isDebugMode: () -> Boolean,
    val locationPermissionStatus: (targetSdk: Int) -> LocationPermissionStatus,
    val locationServiceStatus: () -> LocationServiceStatus,
    val date: () -> Date
) {
    companion object {

        /**
         * Sentinel of -1, used both as the getIntExtra default for missing battery extras and as
         * the battery level returned when no real level can be computed.
         */
        @JvmStatic
        val batteryDefaultValue = -1

        /**
         * Services are looked up here once and captured by the lambdas below, so a service that is
         * missing at this point stays missing for the life of the returned Global.
         */
        @JvmStatic
        fun standard(context: Context): Global {
            // The safe cast leaves this null when no TelephonyManager is available, which makes
            // isNetworkRoaming and dataConnectionType return null.
            val telephonyManager = context
                .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

            // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
            // anything. It is read again on each deviceBatteryLevel call, so the level stays
            // current.
            val batteryStatus: () -> Intent? = { context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            ) }

            // This single instance is reused: getMyMemoryState fills it in place on every
            // isAppInBackground call, overwriting the previous reading.
            val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()

            // When this is null, locationServiceStatus reports UNKNOWN instead of ON or OFF.
            val locationManager = context
                .getSystemService(Context.LOCATION_SERVICE) as? LocationManager

            return Global(
                packageName = { context.applicationContext.packageName },
                appVersion = {
                    val packageData = context.applicationContext
                        ?.let { it.packageManager to it.packageName }
                    val packageSource: QTry<Pair<PackageManager, String>, ElnezoError> =
                        if (packageData != null) {
                            // On this success path the chain goes on to getPackageInfo, and any
                            // exception it throws is caught into a failure.
                            QTry.success(packageData)
                        } else {
                            // A null application context becomes a failure, so the chain skips the
                            // package lookup entirely.
                            QTry.failure(ElnezoError.foundNullValue())
                        }
                    packageSource
                        .flatMap { (packageManager, packageName) ->
                            QTry.catching { packageManager.getPackageInfo(packageName, 0) }
                        }
                        .map { it.versionName }
                        .success()
                },
                gaid = { GoogleAIDTaskKt.getGoogleAID(context.applicationContext) },
                locale = { Locale.getDefault() },
                osVersion = { Build.VERSION.SDK_INT },
                elnezoSDKVersion = { "6.2.1" },
                checkOSPermissionGranted = {
                    GlobalKt.isLocationPermissionGranted(context, it)
                },
                isNetworkRoaming = { telephonyManager?.isNetworkRoaming },
                dataConnectionType = {
                    telephonyManager?.networkType
                        ?.takeIf { it != TelephonyManager.NETWORK_TYPE_UNKNOWN }
                        ?.toString()
                },
                deviceBatteryLevel = {
                    (batteryStatus()
                        ?.let {
                            // A missing EXTRA_LEVEL yields batteryDefaultValue, which the takeIf
                            // below filters out.
                            val level = it.getIntExtra(
                                BatteryManager.EXTRA_LEVEL,
                                batteryDefaultValue
                            )
                            // EXTRA_SCALE is the maximum level, so the pair must be scaled
                            // together rather than using the level alone.
                            val scale = it.getIntExtra(
                                BatteryManager.EXTRA_SCALE,
                                batteryDefaultValue
                            )
                            // The pair reaches calculatePercentage only if both values are real.
                            // For example, a missing scale reads as -1, the takeIf drops the pair,
                            // and the result becomes -1.0.
                            level to scale
                        }
                        ?.takeIf { (level, scale) ->
                            level != batteryDefaultValue && scale != batteryDefaultValue
                        }
                        ?.let { (level, scale) ->
                            MathUtils.INSTANCE.calculatePercentage(
                                level,
                                scale
                            )
                        }
                        ?: batteryDefaultValue.toFloat()).toFloat()
                },
                isAppInBackground = {
                    runningAppProcessInfo
                        .takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN }
                        ?.also { ActivityManager.getMyMemoryState(it) }
                        ?.let {
                            // Any importance other than IMPORTANCE_FOREGROUND counts as
                            // background. On SDK levels below JELLY_BEAN the takeIf above yields
                            // null instead.
                            it.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        }
                },
                isDebugMode = { ApiConfiguration.workingEnvironment != Environment.PRODUCTION },
                locationPermissionStatus = { targetSdk ->

                    when {
                        // For targets below M (API 23), runtime permissions do not apply, so
                        // ALWAYS is returned without checking any grant.
                        targetSdk < Build.VERSION_CODES.M -> {
                            LocationPermissionStatus.ALWAYS
                        }
                        // For targets from 23 through 28, there is no separate background
                        // permission, so fine location alone means ALWAYS.
                        targetSdk < 29 -> {
                            if (!GlobalKt.isGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                LocationPermissionStatus.DENIED
                            } else {
                                LocationPermissionStatus.ALWAYS
                            }
                        }
                        else -> {
                            // From target 29 on, background access decides ALWAYS. For example,
                            // targetSdk 30 with only fine location granted gives WHEN_IN_USE, and
                            // with neither granted it gives DENIED.
                            if (!GlobalKt.isGranted(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                if (GlobalKt.isGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    LocationPermissionStatus.WHEN_IN_USE
                                } else {
                                    LocationPermissionStatus.DENIED
                                }
                            } else {
                                LocationPermissionStatus.ALWAYS
                            }
                        }
                    }
                },
                locationServiceStatus = {
                    locationManager?.let {
                        // Either the network or the GPS provider being enabled is enough to report
                        // ON.
                        if (it.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                            it.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ) {
                            LocationServiceStatus.ON
                        } else {
                            LocationServiceStatus.OFF
                        }
                    } ?: LocationServiceStatus.UNKNOWN
                },
                date = { Date() }
            )
        }
    }
}

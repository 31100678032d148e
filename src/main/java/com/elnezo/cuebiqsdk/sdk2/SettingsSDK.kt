package com.elnezo.cuebiqsdk.sdk2

/**
 * Every property has a default, so SettingsSDK() builds a complete set and copy() can change
 * single values. The IP address API threshold of 7200 seconds is two hours. Values are stored as
 * given; the constructor applies no range checks.
 */
data class SettingsSDK(
        /**
         * Request location interval
         */
        val locationRequestInterval: Int = 5,
        /**
         * Request fastest location interval
         */
        val locationRequestFastest: Int = 2,
        /**
         * Request max wait location interval
         */
        val locationRequestMaxWait: Int = 60,
        /**
         *  Request smallest displacement to change location.
         */
        val locationRequestSmallestDisplacement: Float = 10f,
        /**
         * Minimum batch size
         */
        val minBatchSize: Int = 10,
        /**
         * Maximum batch size
         */
        val maxBatchSize: Int = 100,
        /**
         * Threshold in meters.
         */
        val thresholdMeters: Int = 30,
        /**
         * Whether the SDK may call the API for getting the IP address.
         */
        val ipAddressAPICouldBeCall: Boolean = true,
        /**
         * Threshold in seconds for calling the API for getting the IP address.
         */
        val thresholdSecondsToCallIpAddressAPI: Long = 7200,
        /**
         * Minimum Android version.
         */
        val minAndroidVersion: Int = 16, // 4.1
        /**
         * Track Opt out selection
         */
        val trackOptOutDevice: Boolean = false,
        /**
         * Location type accuracy for custom events
         */
        val customEventsLocationRequestTypeAccuracy: String = "network",
        val version: Int = 42

)

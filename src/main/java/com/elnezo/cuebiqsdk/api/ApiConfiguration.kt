package com.elnezo.cuebiqsdk.api

/**
 * Where the SDK's server calls go. With localBaseUrl set (by code, or by the system property
 * elnezo.api.baseUrl, e.g. http://127.0.0.1:8089/) the environment is LOCAL and every call goes to
 * that scheme, host and port; unset, it is PRODUCTION.
 */
object ApiConfiguration {

    @JvmStatic
    var localBaseUrl: String? = System.getProperty("elnezo.api.baseUrl")

    @JvmStatic
    val workingEnvironment: Environment
        get() = if (localBaseUrl == null) Environment.PRODUCTION else Environment.LOCAL
}

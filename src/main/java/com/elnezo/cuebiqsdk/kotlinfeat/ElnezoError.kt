package com.elnezo.cuebiqsdk.kotlinfeat

/**
 * Why an SDK step did not give a value. Ignored marks an expected "nothing to do", which callers
 * drop instead of reporting.
 */
sealed class ElnezoError {

    abstract val message: String

    data class Generic(val exception: Exception) : ElnezoError() {
        override val message: String
            get() = "${exception.javaClass.simpleName}: ${exception.message}"
    }

    object Ignored : ElnezoError() {
        override val message: String
            get() = "ignored"
    }

    data class MissingValue(override val message: String) : ElnezoError()

    data class Merged(val first: ElnezoError, val second: ElnezoError) : ElnezoError() {
        override val message: String
            get() = "${first.message}; ${second.message}"
    }

    fun merge(other: ElnezoError): ElnezoError = Merged(this, other)

    companion object {
        fun generic(exception: Exception): ElnezoError = Generic(exception)
        fun parsing(exception: Exception): ElnezoError = Generic(exception)
        fun network(exception: Exception): ElnezoError = Generic(exception)
        fun base64Decode(exception: Exception): ElnezoError = Generic(exception)
        fun base64Encode(exception: Exception): ElnezoError = Generic(exception)
        fun ignored(): ElnezoError = Ignored
        fun gaidUnavailable(): ElnezoError = MissingValue("advertising id unavailable")
        fun foundNullValue(): ElnezoError = MissingValue("found null value")
        fun missingAppKey(): ElnezoError = MissingValue("app key missing")
        fun missingMandatoryParam(name: String): ElnezoError = MissingValue("missing mandatory param: $name")
    }
}

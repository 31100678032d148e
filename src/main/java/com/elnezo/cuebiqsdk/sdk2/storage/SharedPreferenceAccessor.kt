package com.elnezo.cuebiqsdk.sdk2.storage

import android.content.SharedPreferences
import android.util.Base64
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError
import com.elnezo.cuebiqsdk.kotlinfeat.QTry
import com.elnezo.cuebiqsdk.kotlinfeat.filterNotNull
import com.elnezo.cuebiqsdk.sdk2.JsonParser

private fun decodeBase64(string: String): QTry<String, ElnezoError> = QTry.catching({
    ElnezoError.base64Decode(it)
}) {
    // Malformed input throws inside decode and becomes a base64Decode error instead of crashing
    // the read; the bytes are read as UTF-8 to mirror encodeBase64.
    Base64.decode(string, Base64.NO_WRAP).toString(Charsets.UTF_8)
}

private fun encodeBase64(string: String): QTry<String, ElnezoError> = QTry.catching({
    ElnezoError.base64Encode(it)
}) {
    // NO_WRAP keeps the stored value on one line, matching the flag decodeBase64 uses.
    string.toByteArray(Charsets.UTF_8).let { bytes ->
        Base64.encode(bytes, Base64.NO_WRAP).toString(Charsets.UTF_8)
    }
}

/**
 * Utility function to access in a composable way a resource decoded from a [SharedPreferences]
 *
 * @param sharedPreferences the [sharedPreferences] instance to get and set the data
 * @param resourceKey the key used to retrieve the resource from [sharedPreferences]
 * @param conversion the conversion from [Model] to [RawModel] and viceversa
 * @param jsonParser the json parser that convert a json string to a [RawModel]
 * @param modelClassType the generic type info used by [jsonParser]
 */
fun <RawModel, Model> sharedPreferenceAccessor(
    sharedPreferences: SharedPreferences,
    resourceKey: SharedPreferenceKey,
    conversion: Conversion<RawModel, Model>,
    jsonParser: JsonParser,
    modelClassType: Class<RawModel>
): ResourceAccessor<Model> = ResourceAccessor(
    read = {
        QTry.catching { sharedPreferences.getString(resourceKey(), null) }
            .filterNotNull(ElnezoError.generic(Exception("json from preference not found")))
            .flatMap(::decodeBase64)
            .flatMap { jsonParser.fromJsonToObject(it, modelClassType) }
            .map(conversion.forward)
    },
    write = { model ->
        jsonParser
            .fromObjectToJson(conversion.backward(model), modelClassType)
            .flatMap(::encodeBase64)
            .onSuccess {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a successful result does not prove the value was persisted, and
                // disk failures are never reported here.
                sharedPreferences.edit().putString(resourceKey(), it).apply()
            }
            .map {}
    }
)

/*
 * Wraps a private SharedPreferences file with typed accessors whose keys are enum constants. Each
 * key enum satisfies AsKey through the enum's own name property, so the stored key string is the
 * constant's name. Nullable numbers and booleans are stored with a MIN_VALUE sentinel that reads
 * back as null. Each write uses its own editor, committed with apply.
 */
package com.elnezo.cuebiqsdk.sdk2

import android.content.Context
import android.content.SharedPreferences

class ElnezoPreference private constructor(private val sharedPreferences: SharedPreferences) {

    interface AsKey {
        val name: String
    }

    enum class KeysInt : AsKey {
        FLUSH_COUNTER,
        COUNTER_NEXT_FLUSH;
    }

    enum class KeysLong : AsKey {
        COVERAGE_RETRY;
    }

    enum class KeysBool : AsKey {
        GAID_DISABLE;
    }

    enum class KeysString : AsKey {
        COVERAGE,
        INFORMATION_LIST,
        PACKAGE_NAME,
        APP_KEY,
        GAID,
        APP_VERSION,
        SETTINGS;
    }

    fun clearKey(key: AsKey) {
        sharedPreferences
                .edit()
                .remove(key.name)
                .apply()
    }

    /**
     * Removes every listed key in one editor and a single apply. By default the list holds all
     * eleven keys from allKeys.
     */
    fun clearPreference(list: ArrayList<AsKey> = allKeys) {

        sharedPreferences
                .edit()
                .run {
                    for (asKey in list)
                        remove(asKey.name)
                    apply()
                }
    }

    fun retrieveBoolean(key: KeysBool): Boolean? {
        // Booleans are kept as ints: 1 or any other nonzero value reads as true, 0 as false, and a
        // missing key or the sentinel as null.
        with(sharedPreferences.getInt(key.name, Int.MIN_VALUE)) {
            return when (this) {
                Int.MIN_VALUE -> null
                else -> this != 0
            }
        }
    }

    fun retrieveInteger(key: KeysInt): Int? {
        // A stored Int.MIN_VALUE cannot be told apart from a missing key, so saving that exact
        // value reads back as null.
        with(sharedPreferences.getInt(key.name, Int.MIN_VALUE)) {
            return when (this) {
                Int.MIN_VALUE -> null
                else -> this
            }
        }
    }

    fun retrieveLong(key: KeysLong): Long? {
        with(sharedPreferences.getLong(key.name, Long.MIN_VALUE)) {
            return when (this) {
                Long.MIN_VALUE -> null
                else -> this
            }
        }
    }

    fun retrieveString(key: KeysString): String? {
        return sharedPreferences.getString(key.name, null)
    }

    fun saveBoolean(key: KeysBool, value: Boolean?) {
        sharedPreferences
                .edit()
                .putInt(key.name, when (value) {
                    // Saving null keeps the key present with the sentinel rather than removing it,
                    // and retrieveBoolean then returns null.
                    null -> Int.MIN_VALUE
                    true -> 1
                    false -> 0
                })
                .apply()
    }

    fun saveInteger(key: KeysInt, integer: Int?) {
        sharedPreferences
                .edit()
                .putInt(key.name, integer ?: Int.MIN_VALUE)
                .apply()
    }

    fun saveLong(key: KeysLong, value: Long?) {
        sharedPreferences
                .edit()
                .putLong(key.name, value ?: Long.MIN_VALUE)
                .apply()
    }

    fun saveString(key: KeysString, value: String?) {
        sharedPreferences
                .edit()
                .putString(key.name, value)
                .apply()
    }

    companion object {

        @JvmStatic
        fun fromContext(context: Context): ElnezoPreference {
            // Stored values are found only under this file name and the enum constant names, so
            // renaming either leaves earlier values unreachable.
            val pref = context.getSharedPreferences("elnezo_preference", Context.MODE_PRIVATE)
            return ElnezoPreference(pref)
        }

        /**
         * The custom getter builds a fresh list on each access, so a caller may change it without
         * affecting later calls. A key added to the enums must also be added here to be cleared by
         * default.
         */
        val allKeys: ArrayList<AsKey> get() {
            val allKeys = arrayListOf<AsKey>()

            allKeys.add(KeysInt.FLUSH_COUNTER)
            allKeys.add(KeysInt.COUNTER_NEXT_FLUSH)
            allKeys.add(KeysLong.COVERAGE_RETRY)
            allKeys.add(KeysBool.GAID_DISABLE)
            allKeys.add(KeysString.COVERAGE)
            allKeys.add(KeysString.INFORMATION_LIST)
            allKeys.add(KeysString.PACKAGE_NAME)
            allKeys.add(KeysString.APP_KEY)
            allKeys.add(KeysString.GAID)
            allKeys.add(KeysString.APP_VERSION)
            allKeys.add(KeysString.SETTINGS)

            return allKeys
        }
    }
}

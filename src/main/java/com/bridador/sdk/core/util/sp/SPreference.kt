package com.bridador.sdk.core.util.sp

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * Read/write delegate on shared preferences, by the type of the default (Boolean, Long, String).
 * Each write is stored at once. setContext must run before the first read.
 */
class SPreference<T>(private val name: String, private val default: T) {

    companion object {
        private lateinit var sp: SharedPreferences

        fun setContext(context: Context, spName: String) {
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> sp.getBoolean(name, default)
        is Long -> sp.getLong(name, default)
        else -> sp.getString(name, default.toString())
    } as T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(name, value)
            is Long -> editor.putLong(name, value)
            else -> editor.putString(name, value.toString())
        }
        editor.apply()
    }
}

@file:JvmName("SpServiceDelegateKt")

package com.zenrorel.arch.service

import com.google.gson.reflect.TypeToken
import com.zenrorel.arch.json.JsonUtils
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A stored property: read from and written to the delegate's storage under the key (the
 * property's name when the key is null); with differUser it is kept per signed-in user.
 */
class SpProperty<T>(
    private val key: String?,
    private val differUser: Boolean,
    private val read: SharedPreferencesService.(String, Boolean) -> T,
    private val write: SharedPreferencesService.(String, T, Boolean) -> Unit
) : ReadWriteProperty<SpServiceDelegate, T> {

    override fun getValue(thisRef: SpServiceDelegate, property: KProperty<*>): T {
        return thisRef.sharedPreferencesService.read(key ?: property.name, differUser)
    }

    override fun setValue(thisRef: SpServiceDelegate, property: KProperty<*>, value: T) {
        thisRef.sharedPreferencesService.write(key ?: property.name, value, differUser)
    }
}

fun SpServiceDelegate.bindString(key: String? = null, defaultValue: String, differUser: Boolean = false): SpProperty<String> {
    return SpProperty(key, differUser, { k, d -> getString(k, defaultValue, d) ?: defaultValue }, { k, v, d -> putString(k, v, d) })
}

/**
 * A string with no default: null until written.
 */
fun SpServiceDelegate.bindString(key: String? = null, differUser: Boolean = false): SpProperty<String?> {
    return SpProperty(key, differUser, { k, d -> getString(k, null, d) }, { k, v, d -> putString(k, v, d) })
}

fun SpServiceDelegate.bindInt(key: String? = null, defaultValue: Int, differUser: Boolean = false): SpProperty<Int> {
    return SpProperty(key, differUser, { k, d -> getInt(k, defaultValue, d) }, { k, v, d -> putInt(k, v, d) })
}

fun SpServiceDelegate.bindLong(key: String? = null, default: Long, differUser: Boolean = false): SpProperty<Long> {
    return SpProperty(key, differUser, { k, d -> getLong(k, default, d) }, { k, v, d -> putLong(k, v, d) })
}

fun SpServiceDelegate.bindBoolean(key: String? = null, defaultValue: Boolean, differUser: Boolean = false): SpProperty<Boolean> {
    return SpProperty(key, differUser, { k, d -> getBoolean(k, defaultValue, d) }, { k, v, d -> putBoolean(k, v, d) })
}

fun SpServiceDelegate.bindStringSet(key: String? = null, defaultValue: Set<String>, differUser: Boolean = false): SpProperty<Set<String>> {
    return SpProperty(key, differUser, { k, d -> getStringSet(k, defaultValue, d) ?: defaultValue }, { k, v, d -> putStringSet(k, v, d) })
}

/**
 * An object stored as JSON; null (or unreadable JSON) reads as defaultValue.
 */
inline fun <reified T> SpServiceDelegate.bindObject(key: String? = null, defaultValue: T? = null, differUser: Boolean = false): SpProperty<T?> {
    return bindObject(key, object : TypeToken<T>() {}.type, defaultValue, differUser)
}

fun <T> SpServiceDelegate.bindObject(key: String?, type: Type, defaultValue: T?, differUser: Boolean): SpProperty<T?> {
    return SpProperty(key, differUser, { k, d ->
        val json = getString(k, null, d)
        if (json.isNullOrEmpty()) defaultValue else JsonUtils.toType<T>(json, type, true) ?: defaultValue
    }, { k, v, d ->
        if (v == null) remove(k, d) else putString(k, JsonUtils.toJsonString(v), d)
    })
}

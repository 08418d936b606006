package com.zenrorel.arch.service

import android.content.Context
import android.content.SharedPreferences
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.core.Observable

/**
 * Key-value storage in one SharedPreferences file. With differUser, the key is kept per signed-in
 * user (the user id is added to it).
 */
open class SharedPreferencesService(private val name: String) {

    val sharedPreferences: SharedPreferences by lazy {
        ApplicationInitializer.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * The key as stored: per user when differUser.
     */
    fun realKey(key: String, differUser: Boolean): String {
        if (!differUser) {
            return key
        }
        return "${key}_${XXF.userInfoProvider?.userId.orEmpty()}"
    }

    @JvmOverloads
    fun getString(key: String, defaultValue: String?, differUser: Boolean = false): String? {
        return sharedPreferences.getString(realKey(key, differUser), defaultValue)
    }

    @JvmOverloads
    fun putString(key: String, value: String?, differUser: Boolean = false) {
        sharedPreferences.edit().putString(realKey(key, differUser), value).apply()
    }

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean, differUser: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(realKey(key, differUser), defaultValue)
    }

    @JvmOverloads
    fun putBoolean(key: String, value: Boolean, differUser: Boolean = false) {
        sharedPreferences.edit().putBoolean(realKey(key, differUser), value).apply()
    }

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int, differUser: Boolean = false): Int {
        return sharedPreferences.getInt(realKey(key, differUser), defaultValue)
    }

    @JvmOverloads
    fun putInt(key: String, value: Int, differUser: Boolean = false) {
        sharedPreferences.edit().putInt(realKey(key, differUser), value).apply()
    }

    @JvmOverloads
    fun getLong(key: String, defaultValue: Long, differUser: Boolean = false): Long {
        return sharedPreferences.getLong(realKey(key, differUser), defaultValue)
    }

    @JvmOverloads
    fun putLong(key: String, value: Long, differUser: Boolean = false) {
        sharedPreferences.edit().putLong(realKey(key, differUser), value).apply()
    }

    @JvmOverloads
    fun getFloat(key: String, defaultValue: Float, differUser: Boolean = false): Float {
        return sharedPreferences.getFloat(realKey(key, differUser), defaultValue)
    }

    @JvmOverloads
    fun putFloat(key: String, value: Float, differUser: Boolean = false) {
        sharedPreferences.edit().putFloat(realKey(key, differUser), value).apply()
    }

    @JvmOverloads
    fun getStringSet(key: String, defaultValue: Set<String>?, differUser: Boolean = false): Set<String>? {
        return sharedPreferences.getStringSet(realKey(key, differUser), defaultValue)?.toSet()
    }

    @JvmOverloads
    fun putStringSet(key: String, value: Set<String>?, differUser: Boolean = false) {
        sharedPreferences.edit().putStringSet(realKey(key, differUser), value?.toSet()).apply()
    }

    @JvmOverloads
    fun contains(key: String, differUser: Boolean = false): Boolean {
        return sharedPreferences.contains(realKey(key, differUser))
    }

    @JvmOverloads
    fun remove(key: String, differUser: Boolean = false) {
        sharedPreferences.edit().remove(realKey(key, differUser)).apply()
    }

    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Emits the stored key each time the value under the key changes.
     */
    @JvmOverloads
    fun observeChange(key: String, differUser: Boolean = false): Observable<String> {
        val realKey = realKey(key, differUser)
        return Observable.create { emitter ->
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
                if (changed == realKey) {
                    emitter.onNext(changed)
                }
            }
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
            emitter.setCancellable { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
    }
}

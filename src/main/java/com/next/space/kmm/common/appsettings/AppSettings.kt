/*
 * Defines a typed key-value settings store. Implementations supply remove, plus a nullable getter
 * and a putter for each of six value types. Each defaulting getter here is derived from its
 * nullable counterpart, so implementers only write the nullable form.
 */
package com.next.space.kmm.common.appsettings

interface AppSettings {
    fun remove(key: String)

    fun getIntOrNull(key: String): Int?
    fun putInt(key: String, value: Int)

    /**
     * A stored non-null value, including zero, is returned; defaultValue is used only when
     * getIntOrNull yields null, and the same holds for every typed getter below.
     */
    fun getInt(key: String, defaultValue: Int): Int {
        return getIntOrNull(key) ?: defaultValue
    }

    fun getLongOrNull(key: String): Long?
    fun putLong(key: String, value: Long)
    fun getLong(key: String, defaultValue: Long): Long {
        return getLongOrNull(key) ?: defaultValue
    }

    fun getStringOrNull(key: String): String?
    fun putString(key: String, value: String)
    fun getString(key: String, defaultValue: String): String {
        return getStringOrNull(key) ?: defaultValue
    }

    fun getFloatOrNull(key: String): Float?
    fun putFloat(key: String, value: Float)
    fun getFloat(key: String, defaultValue: Float): Float {
        return getFloatOrNull(key) ?: defaultValue
    }

    fun getDoubleOrNull(key: String): Double?
    fun putDouble(key: String, value: Double)
    fun getDouble(key: String, defaultValue: Double): Double {
        return getDoubleOrNull(key) ?: defaultValue
    }

    fun getBooleanOrNull(key: String): Boolean?
    fun putBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getBooleanOrNull(key) ?: defaultValue
    }

}

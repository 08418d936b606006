/*
 * Stores an optional Double in AppSettings, where null is represented by the key being removed
 * rather than by any stored number.
 */
package com.next.space.kmm.common.appsettings

internal class NullableDoubleDelegate(
    private val settings: AppSettings,
    key: String,
    keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Double?>(key, keySuffix) {
    override fun getValue(key: String): Double? =
        when(Double::class) {
            Int::class -> settings.getIntOrNull(key) as Double?
            Long::class -> settings.getLongOrNull(key) as Double?
            String::class -> settings.getStringOrNull(key) as Double?
            Float::class -> settings.getFloatOrNull(key) as Double?
            Double::class -> settings.getDoubleOrNull(key)
            Boolean::class -> settings.getBooleanOrNull(key) as Double?
            else -> throw IllegalArgumentException("Invalid type!")
        }

    override fun setValue(key: String, value: Double?) {
        when(value) {
            // Assigning null deletes the key with remove, so no placeholder such as 0.0 is written
            // and the next read asks getDoubleOrNull about a missing entry.
            null -> settings.remove(key)
            else -> when(Double::class) {
                Int::class -> settings.putInt(key, value as Int)
                Long::class -> settings.putLong(key, value as Long)
                String::class -> settings.putString(key, value as String)
                Float::class -> settings.putFloat(key, value as Float)
                // A non-null value reaches this branch for the same constant-class reason and is
                // saved with putDouble after the smart cast to Double.
                Double::class -> settings.putDouble(key, value)
                Boolean::class -> settings.putBoolean(key, value as Boolean)
                else -> throw IllegalArgumentException("Invalid type!")
            }
        }
    }
}

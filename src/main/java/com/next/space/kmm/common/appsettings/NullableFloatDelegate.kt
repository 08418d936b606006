/*
 * Stores an optional Float in AppSettings, where null is represented by the key being removed
 * rather than by any stored number.
 */
package com.next.space.kmm.common.appsettings

internal class NullableFloatDelegate(
    private val settings: AppSettings,
    key: String,
    keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Float?>(key, keySuffix) {
    override fun getValue(key: String): Float? {
        // The when tests the constant Float::class, so the read always resolves to the Float
        // branch and returns whatever getFloatOrNull gives for the key.
        return when(Float::class) {
            Int::class -> settings.getIntOrNull(key) as Float?
            Long::class ->  settings.getLongOrNull(key) as Float?
            String::class -> settings.getStringOrNull(key) as Float?
            Float::class -> settings.getFloatOrNull(key)
            Double::class -> settings.getDoubleOrNull(key) as Float?
            Boolean::class -> settings.getBooleanOrNull(key) as Float?
            else -> throw IllegalArgumentException("Invalid type!")
        }
    }

    override fun setValue(key: String, value: Float?) {
        when (value) {
            // Assigning null deletes the key with remove, so no placeholder such as 0f is written
            // and the next read asks getFloatOrNull about a missing entry.
            null -> settings.remove(key)
            else -> when(Float::class) {
                Int::class -> settings.putInt(key, value as Int)
                Long::class -> settings.putLong(key, value as Long)
                String::class -> settings.putString(key, value as String)
                // A non-null value reaches this branch for the same constant-class reason and is
                // saved with putFloat, using the value already smart-cast from Float? to Float.
                Float::class -> settings.putFloat(key, value)
                Double::class -> settings.putDouble(key, value as Double)
                Boolean::class -> settings.putBoolean(key, value as Boolean)
                else -> throw IllegalArgumentException("Invalid type!")
            }
        }
    }

}

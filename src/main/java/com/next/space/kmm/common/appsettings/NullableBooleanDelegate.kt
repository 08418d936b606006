/*
 * Stores an optional Boolean in AppSettings, where null is represented by the key being removed
 * rather than by any stored value.
 */
package com.next.space.kmm.common.appsettings

internal class NullableBooleanDelegate(
    private val settings: AppSettings,
    key: String,
    keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Boolean?>(key, keySuffix) {
    override fun getValue(key: String): Boolean? {
        // The when tests the constant Boolean::class, so the read always resolves to the Boolean
        // branch and returns whatever getBooleanOrNull gives for the key.
        return when(Boolean::class) {
            Int::class -> settings.getIntOrNull(key) as Boolean?
            Long::class -> settings.getLongOrNull(key) as Boolean?
            String::class -> settings.getStringOrNull(key) as Boolean?
            Float::class -> settings.getFloatOrNull(key) as Boolean?
            Double::class -> settings.getDoubleOrNull(key) as Boolean?
            Boolean::class -> settings.getBooleanOrNull(key)
            else -> throw IllegalArgumentException("Invalid type!")

        }
    }

    override fun setValue(key: String, value: Boolean?) {
        when (value) {
            // Assigning null deletes the key with remove, so no placeholder is written and the
            // next read goes back to getBooleanOrNull on a missing entry.
            null -> settings.remove(key)
            else -> when(Boolean::class) {
                Int::class -> settings.putInt(key, value as Int)
                Long::class -> settings.putLong(key, value as Long)
                String::class -> settings.putString(key, value as String)
                Float::class -> settings.putFloat(key, value as Float)
                Double::class -> settings.putDouble(key, value as Double)
                // A non-null value reaches this branch for the same constant-class reason and is
                // saved with putBoolean, smart-cast from Boolean? to Boolean.
                Boolean::class -> settings.putBoolean(key, value)
                else -> throw IllegalArgumentException("Invalid type!")

            }
        }
    }
}

/*
 * Stores a nullable Long property in AppSettings under a key that OptionalKeyDelegate builds from
 * the explicit key or the property name, plus any suffix. Null and a missing entry are treated
 * alike: reading an absent key returns null, and writing null removes the entry.
 */
package com.next.space.kmm.common.appsettings

internal class NullableLongDelegate(
    private val settings: AppSettings,
    key: String?,
    keySuffix: (() -> String)? = null,
) : OptionalKeyDelegate<Long?>(key, keySuffix) {
    override fun getValue(key: String): Long? {
        // The subject Long::class matches the Long branch, so the value comes straight from
        // getLongOrNull with no conversion.
        return when (Long::class) {
            Int::class -> settings.getIntOrNull(key) as Long?
            Long::class -> settings.getLongOrNull(key)
            String::class -> settings.getStringOrNull(key) as Long?
            Float::class -> settings.getFloatOrNull(key) as Long?
            Double::class -> settings.getDoubleOrNull(key) as Long?
            Boolean::class -> settings.getBooleanOrNull(key) as Long?
            else -> error("Invalid type!")
        }
    }

    override fun setValue(key: String, value: Long?) {
        when (value) {
            null -> settings.remove(key)
            else -> {
                when (Long::class) {
                    Int::class -> settings.putInt(key, value as Int)
                    Long::class -> settings.putLong(key, value)
                    String::class -> settings.putString(key, value as String)
                    Float::class -> settings.putFloat(key, value as Float)
                    Double::class -> settings.putDouble(key, value as Double)
                    Boolean::class -> settings.putBoolean(key, value as Boolean)
                    else -> error("Invalid type!")
                }
            }
        }
    }
}

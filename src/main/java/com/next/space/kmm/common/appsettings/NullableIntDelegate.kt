/*
 * Backs a nullable Int property with AppSettings. OptionalKeyDelegate works out the key and calls
 * the key-based getValue and setValue here. The when on Int::class selects the Int branch, so
 * reads go through getIntOrNull and writes go through putInt.
 */
package com.next.space.kmm.common.appsettings

internal class NullableIntDelegate(
    private val settings: AppSettings,
    key: String?,
    keySuffix: (() -> String)? = null,
) : OptionalKeyDelegate<Int?>(key, keySuffix) {
    override fun getValue(key: String): Int? {
        return when (Int::class) {
            Int::class -> settings.getIntOrNull(key)
            Long::class -> settings.getLongOrNull(key) as Int?
            String::class -> settings.getStringOrNull(key) as Int?
            Float::class -> settings.getFloatOrNull(key) as Int?
            Double::class -> settings.getDoubleOrNull(key) as Int?
            Boolean::class -> settings.getBooleanOrNull(key) as Int?
            else -> error("Invalid type!")
        }
    }

    override fun setValue(key: String, value: Int?) {
        when (value) {
            // Assigning null deletes the entry instead of storing a marker, so the next read finds
            // no key and getIntOrNull yields null.
            null -> settings.remove(key)
            else -> {
                when (Int::class) {
                    Int::class -> settings.putInt(key, value)
                    Long::class -> settings.putLong(key, value as Long)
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

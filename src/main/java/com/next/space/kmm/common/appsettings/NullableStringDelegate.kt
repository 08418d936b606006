/*
 * Maps a nullable String property onto one AppSettings entry, whose name OptionalKeyDelegate
 * supplies on each access. Non-null writes overwrite the entry through putString, and null writes
 * clear it.
 */
package com.next.space.kmm.common.appsettings

internal class NullableStringDelegate(
    private val settings: AppSettings,
    key: String?,
    keySuffix: (() -> String)? = null,
) : OptionalKeyDelegate<String?>(key, keySuffix) {
    override fun getValue(key: String): String? {
        // String::class is the subject, so the String branch runs and a missing key comes back
        // from getStringOrNull as null.
        return when (String::class) {
            Int::class -> settings.getIntOrNull(key) as String?
            Long::class -> settings.getLongOrNull(key) as String?
            String::class -> settings.getStringOrNull(key)
            Float::class -> settings.getFloatOrNull(key) as String?
            Double::class -> settings.getDoubleOrNull(key) as String?
            Boolean::class -> settings.getBooleanOrNull(key) as String?
            else -> error("Invalid type!")
        }
    }

    override fun setValue(key: String, value: String?) {
        when (value) {
            // Null is never written as a value; the entry is removed, and that absence is how a
            // later read reports null.
            null -> settings.remove(key)
            else -> {
                when (String::class) {
                    Int::class -> settings.putInt(key, value as Int)
                    Long::class -> settings.putLong(key, value as Long)
                    String::class -> settings.putString(key, value)
                    Float::class -> settings.putFloat(key, value as Float)
                    Double::class -> settings.putDouble(key, value as Double)
                    Boolean::class -> settings.putBoolean(key, value as Boolean)
                    else -> error("Invalid type!")
                }
            }
        }
    }
}

/*
 * Wraps another AppSettings so that each key is stored under a page-name prefix, letting several
 * named pages share one backing store. Every put, get and remove rewrites the key through
 * getRealKey and then delegates to the same-typed method of the wrapped settings. The defaulting
 * getters are inherited from the interface, so they also read through the prefixed nullable
 * getters. The page keeps no state beyond the wrapped store and its name.
 */
package com.next.space.kmm.common.appsettings

class AppSettingsPage(val settings: AppSettings, val name: String) : AppSettings {

    // Prefixes keys with the page name so several pages can share one store.
    private fun getRealKey(key: String): String {
        // This is plain concatenation with an underscore: page "user" and key "age" give
        // "user_age", but page "a_b" with key "c" and page "a" with key "b_c" both give "a_b_c"
        // and so share one entry.
        return name + "_" + key
    }

    /**
     * Only the prefixed entry is removed; an entry in settings stored under the bare key is left
     * untouched.
     */
    override fun remove(key: String) {
        settings.remove(getRealKey(key))
    }

    override fun putInt(key: String, value: Int) {
        settings.putInt(getRealKey(key), value)
    }

    override fun getIntOrNull(key: String): Int? {
        // The when subject is the constant Int::class, so the Int branch is always the one that
        // matches and the result is settings.getIntOrNull for the prefixed key; the suppression
        // covers the casts written in the other branches.
        @Suppress("UNCHECKED_CAST")
        return when (Int::class) {
            Int::class -> settings.getIntOrNull(getRealKey(key))
            Long::class -> settings.getLongOrNull(getRealKey(key)) as Int?
            String::class -> settings.getStringOrNull(getRealKey(key)) as Int?
            Float::class -> settings.getFloatOrNull(getRealKey(key)) as Int?
            Double::class -> settings.getDoubleOrNull(getRealKey(key)) as Int?
            Boolean::class -> settings.getBooleanOrNull(getRealKey(key)) as Int?
            else -> throw IllegalArgumentException("Invalid type!")
        }
    }

    override fun putLong(key: String, value: Long) {
        settings.putLong(getRealKey(key), value)
    }

    override fun getLongOrNull(key: String): Long? {
        // The subject Long::class always selects the Long branch, so this returns
        // settings.getLongOrNull for the prefixed key, or null when it is absent.
        @Suppress("UNCHECKED_CAST")
        return when (Long::class) {
            Int::class -> settings.getIntOrNull(getRealKey(key)) as Long?
            Long::class -> settings.getLongOrNull(getRealKey(key))
            String::class -> settings.getStringOrNull(getRealKey(key)) as Long?
            Float::class -> settings.getFloatOrNull(getRealKey(key)) as Long?
            Double::class -> settings.getDoubleOrNull(getRealKey(key)) as Long?
            Boolean::class -> settings.getBooleanOrNull(getRealKey(key)) as Long?
            else -> throw IllegalArgumentException("Invalid type!")
        }
    }

    override fun putString(key: String, value: String) {
        settings.putString(getRealKey(key), value)
    }

    override fun getStringOrNull(key: String): String? {
        // The constant subject selects the String branch, returning settings.getStringOrNull for
        // the prefixed key.
        @Suppress("UNCHECKED_CAST")
        return when (String::class) {
            Int::class -> settings.getIntOrNull(getRealKey(key)) as String?
            Long::class -> settings.getLongOrNull(getRealKey(key)) as String?
            String::class -> settings.getStringOrNull(getRealKey(key))
            Float::class -> settings.getFloatOrNull(getRealKey(key)) as String?
            Double::class -> settings.getDoubleOrNull(getRealKey(key)) as String?
            Boolean::class -> settings.getBooleanOrNull(getRealKey(key)) as String?
            else -> throw IllegalArgumentException("Invalid type!")
        }
    }

    override fun putFloat(key: String, value: Float) {
        settings.putFloat(getRealKey(key), value)
    }

    override fun getFloatOrNull(key: String): Float? {
        // The constant subject selects the Float branch, returning settings.getFloatOrNull for the
        // prefixed key.
        @Suppress("UNCHECKED_CAST")
        return when (Float::class) {
            Int::class -> settings.getIntOrNull(getRealKey(key)) as Float?
            Long::class -> settings.getLongOrNull(getRealKey(key)) as Float?
            String::class -> settings.getStringOrNull(getRealKey(key)) as Float?
            Float::class -> settings.getFloatOrNull(getRealKey(key))
            Double::class -> settings.getDoubleOrNull(getRealKey(key)) as Float?
            Boolean::class -> settings.getBooleanOrNull(getRealKey(key)) as Float?
            else -> throw IllegalArgumentException("Invalid type!")
        }
    }

    override fun putDouble(key: String, value: Double) {
        settings.putDouble(getRealKey(key), value)
    }

    override fun getDoubleOrNull(key: String): Double? {
        // The constant subject selects the Double branch, returning settings.getDoubleOrNull for
        // the prefixed key.
        @Suppress("UNCHECKED_CAST")
        return when (Double::class) {
            Int::class -> settings.getIntOrNull(getRealKey(key)) as Double?
            Long::class -> settings.getLongOrNull(getRealKey(key)) as Double?
            String::class -> settings.getStringOrNull(getRealKey(key)) as Double?
            Float::class -> settings.getFloatOrNull(getRealKey(key)) as Double?
            Double::class -> settings.getDoubleOrNull(getRealKey(key))
            Boolean::class -> settings.getBooleanOrNull(getRealKey(key)) as Double?
            else -> throw IllegalArgumentException("Invalid type!")
        }
    }

    override fun putBoolean(key: String, value: Boolean) {
        settings.putBoolean(getRealKey(key), value)
    }

    override fun getBooleanOrNull(key: String): Boolean? {
        // The constant subject selects the Boolean branch, returning settings.getBooleanOrNull for
        // the prefixed key.
        @Suppress("UNCHECKED_CAST")
        return when (Boolean::class) {
            Int::class -> settings.getIntOrNull(getRealKey(key)) as Boolean?
            Long::class -> settings.getLongOrNull(getRealKey(key)) as Boolean?
            String::class -> settings.getStringOrNull(getRealKey(key)) as Boolean?
            Float::class -> settings.getFloatOrNull(getRealKey(key)) as Boolean?
            Double::class -> settings.getDoubleOrNull(getRealKey(key)) as Boolean?
            Boolean::class -> settings.getBooleanOrNull(getRealKey(key))
            else -> throw IllegalArgumentException("Invalid type!")
        }
    }
}

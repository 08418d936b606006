/*
 * Backs a non-null String property with AppSettings. Reads return defaultValue when the resolved
 * key holds no string, and every write is stored with putString.
 */
package com.next.space.kmm.common.appsettings

internal class StringDelegate(
    private val settings: AppSettings,
    key: String?,
    private val defaultValue: String,
    keySuffix: (() -> String)? = null,
) : OptionalKeyDelegate<String>(key, keySuffix) {
    override fun getValue(key: String): String {
        return settings.getString(key, defaultValue)
    }

    override fun setValue(key: String, value: String) {
        settings.putString(key, value)
    }
}

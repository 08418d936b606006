/*
 * Reads and writes one Boolean through AppSettings under the given key, passing defaultValue to
 * getBoolean on reads and storing writes with putBoolean.
 */
package com.next.space.kmm.common.appsettings

internal class BooleanDelegate(
    private val settings: AppSettings,
    key: String?,
    private val defaultValue: Boolean,
    keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Boolean>(key, keySuffix) {
    override fun getValue(key: String): Boolean = settings.getBoolean(key, defaultValue)

    override fun setValue(key: String, value: Boolean) {
        settings.putBoolean(key, value)
    }
}

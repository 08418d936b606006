/*
 * Reads and writes one Long through AppSettings under the given key, passing defaultValue to
 * getLong and storing writes with putLong.
 */
package com.next.space.kmm.common.appsettings

internal class LongDelegate(
    private val settings: AppSettings,
    key: String,
    private val defaultValue: Long,
    keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Long>(key, keySuffix) {
    override fun getValue(key: String): Long = settings.getLong(key, defaultValue)

    override fun setValue(key: String, value: Long) {
        settings.putLong(key, value)
    }
}

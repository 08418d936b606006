/*
 * Reads and writes one Float through AppSettings under the given key, passing defaultValue to
 * getFloat and storing writes with putFloat.
 */
package com.next.space.kmm.common.appsettings

internal class FloatDelegate(
    private val settings: AppSettings,
    key: String,
    private val defaultValue: Float,
    keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Float>(key, keySuffix) {
    override fun getValue(key: String): Float = settings.getFloat(key, defaultValue)

    override fun setValue(key: String, value: Float) {
        settings.putFloat(key, value)
    }
}

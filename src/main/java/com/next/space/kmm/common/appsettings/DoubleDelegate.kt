/*
 * Reads and writes one Double through AppSettings under the given key, passing defaultValue to
 * getDouble and storing writes with putDouble.
 */
package com.next.space.kmm.common.appsettings

internal class DoubleDelegate(
    private val settings: AppSettings,
    key: String,
    private val defaultValue: Double,
    keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Double>(key, keySuffix) {
    override fun getValue(key: String): Double = settings.getDouble(key, defaultValue)

    override fun setValue(key: String, value: Double) {
        settings.putDouble(key, value)
    }
}

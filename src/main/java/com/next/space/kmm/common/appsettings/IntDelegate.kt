/*
 * Int counterpart of the other delegates: getInt receives defaultValue on reads, and putInt stores
 * writes under the same key.
 */
package com.next.space.kmm.common.appsettings

internal class IntDelegate(
  private val settings: AppSettings,
  key: String,
  private val defaultValue: Int, keySuffix: (() -> String)? = null
) : OptionalKeyDelegate<Int>(key, keySuffix) {
  override fun getValue(key: String): Int = settings.getInt(key, defaultValue)

  override fun setValue(key: String, value: Int) {
    settings.putInt(key, value)
  }
}

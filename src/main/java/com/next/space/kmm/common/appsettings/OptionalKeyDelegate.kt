/*
 * Turns `by` property delegation into keyed store access. The ReadWriteProperty getValue and
 * setValue build a key from the property and pass it to abstract key-based methods that subclasses
 * implement.
 */
package com.next.space.kmm.common.appsettings

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal abstract class OptionalKeyDelegate<T>(
        private val key: String?,
        val keySuffix: (() -> String)? = null,
) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getValue(getKey(property))
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        setValue(getKey(property), value)
    }

    abstract fun getValue(key: String): T

    abstract fun setValue(key: String, value: T)

    // Falls back to the property name and appends "_<suffix>" when a suffix provider is set.
    private fun getKey(property: KProperty<*>) = (key ?: property.name).let {
        // keySuffix is invoked on every read and write. For example, a null key, a property named
        // theme and a suffix of "7" give the key theme_7.
        if (keySuffix == null) {
            it
        } else {
            "${it}_${keySuffix.invoke()}"
        }
    }
}

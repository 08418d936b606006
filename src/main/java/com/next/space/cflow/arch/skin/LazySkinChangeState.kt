/*
 * Boolean delegate that is true when the context's isDarkSkin differs from the value stored on the
 * previous read; each read stores the new value.
 */
package com.next.space.cflow.arch.skin

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazySkinChangeState(
    val context: () -> Context = { getDefaultSkinContext() },
    private val skipInitial: Boolean = false
) : ReadOnlyProperty<Any?, Boolean> {

    private var last: Boolean? = null
    override operator fun getValue(thisRef: Any?, property: KProperty<*>) = hasChanged()
    fun hasChanged(): Boolean = context().isDarkSkin.let {
        var changed = false
        if (last != it) {
            // 首次取值时可选择不视为变化
            changed = last != null || !skipInitial
            last = it
        }
        changed
    }
}

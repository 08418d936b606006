/*
 * Property delegate that caches provideValue's result and recomputes it on a skin change, or when
 * nothing is cached yet.
 */
package com.next.space.cflow.arch.skin

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// 支持换肤的属性委托: 手动缓存
open class PropertyInSkin<T : Any>(
    context: () -> Context = { getDefaultSkinContext() },
    private val provideValue: () -> T,
) : ReadOnlyProperty<Any?, T> {

    private var lastValue: T? = null

    private val skinChanged by LazySkinChangeState(context, true)

    @Suppress("UNUSED")
    constructor(context: Context, provideValue: () -> T) : this({ context }, provideValue)

    // skinChanged is read on every access, even when lastValue is null, so a pending change is
    // consumed here.
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        lastValue.takeUnless { skinChanged } ?: provideValue().also { lastValue = it }
}

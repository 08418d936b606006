/*
 * Float property delegate for GroupBackgroundView that calls invalidate after a set only when the
 * new value differs, so 3f to 3f triggers no redraw.
 */
package com.next.space.cflow.editor.ui.widget

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class GroupBackgroundViewSecondFloatRedrawDelegate(
    initialValue: Float,
    private val groupBackgroundView: GroupBackgroundView
) : ObservableProperty<Float>(
    initialValue
) {
    override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
        if (oldValue == newValue) {
            return
        }
        groupBackgroundView.invalidate()
    }
}

/*
 * Property delegate that calls resetState on a MoveBlockListAdapter whenever the Boolean it holds
 * actually changes value; assigning the same value again does nothing.
 */
package com.next.space.cflow.editor.ui.adapter

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class MoveBlockListAdapterMemberFlagDelegate(
    initialValue: Boolean,
    private val adapter: MoveBlockListAdapter
) : ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Boolean,
        newValue: Boolean
    ) {
        if (oldValue != newValue) {
            adapter.resetState()
        }
    }
}

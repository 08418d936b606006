/*
 * Watches a Boolean property and asks the side drawer list adapter to reset its state, but only
 * when an assignment actually changes the value.
 */
package com.next.space.cflow.editor.ui.adapter

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SideDrawerListAdapterMemberFlagDelegate(
    initialValue: Boolean,
    private val adapter: SideDrawerListAdapter
) : ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if (oldValue != newValue) adapter.resetState()
    }
}

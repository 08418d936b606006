/*
 * Sets the switch from a Boolean property, then writes every later checked state back into that
 * property.
 */
package com.next.space.cflow.message.ui.widget

import com.jakewharton.rxbinding4.widget.checkedChanges
import com.kyleduo.switchbutton.SwitchButton

import kotlin.reflect.KMutableProperty0

fun SwitchButton.bindBooleanProperty(property: KMutableProperty0<Boolean>) {
    isChecked = property.get()
    checkedChanges().subscribe({ property.set(it) })
}

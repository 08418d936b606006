/*
 * Sets an ImageView's image tint list, or clears it when given null, and is exposed to Java as a
 * static field.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.content.res.ColorStateList
import android.widget.ImageView

@JvmField
val SpannedPropertyHolderFloatBtnTintSetter: (ImageView, value: ColorStateList?) -> Unit = { view, value ->
    view.imageTintList = value
}

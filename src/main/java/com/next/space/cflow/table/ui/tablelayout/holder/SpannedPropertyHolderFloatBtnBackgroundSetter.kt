/*
 * Sets an ImageView's background from a drawable resource id and is exposed to Java as a static
 * field.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.widget.ImageView

@JvmField
val SpannedPropertyHolderFloatBtnBackgroundSetter: (ImageView, value: Int) -> Unit = { view, value ->
    view.setBackgroundResource(value)
}

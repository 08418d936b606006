/*
 * Event carrying a dialog shadow's show flag, index, focus-clearing flag and view.
 */
package com.next.space.cflow.arch.event

import android.view.View

data class DialogShadowEvent(
    var show:Boolean,
    var index:Int = -1,
    val isClearFocus:Boolean = true,
    val view:View? = null
)

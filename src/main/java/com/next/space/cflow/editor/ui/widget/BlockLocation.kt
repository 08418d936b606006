/*
 * Groups a view, coordinate pair and optional decoration with a mutable dirty flag.
 */
package com.next.space.cflow.editor.ui.widget

import android.view.View

class BlockLocation (
    val view: View?,
    val coords:Pair<Int, Int> ,
    val decoration: UsersPresenceDecoration?
){
    var dirty = false
}

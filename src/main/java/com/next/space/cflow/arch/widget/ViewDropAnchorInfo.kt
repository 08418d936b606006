/*
 * Holds a drop anchor and its view; reset clears both back to NONE and null.
 */
package com.next.space.cflow.arch.widget

import android.view.View

class ViewDropAnchorInfo(
    var anchor: ViewDropAnchor,
    var anchorView: View? = null,
) {
    fun reset() {
        anchor = ViewDropAnchor.NONE
        anchorView = null
    }
}

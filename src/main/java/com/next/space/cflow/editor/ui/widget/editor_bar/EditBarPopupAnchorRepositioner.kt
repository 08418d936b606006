/*
 * Consumer run each time the anchor's layout settles: it recomputes the popup's screen position
 * with the same centre, side and offset, and moves the window there at its current size; the
 * emitted Boolean is not read.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.view.View
import android.widget.PopupWindow

import io.reactivex.rxjava3.functions.Consumer

internal class EditBarPopupAnchorRepositioner(
    private val window: PopupWindow,
    private val anchor: View,
    private val centerX: Int?,
    private val above: Boolean,
    private val yOffset: Int?
) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        val location = EditBar.showWithAnchorGetLocation(anchor, window, centerX, above, yOffset)
        window.update(location[0], location[1], window.width, window.height)
    }
}

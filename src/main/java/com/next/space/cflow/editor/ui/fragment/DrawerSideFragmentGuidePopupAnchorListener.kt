package com.next.space.cflow.editor.ui.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.concurrent.atomic.AtomicReference

class DrawerSideFragmentGuidePopupAnchorListener internal constructor(
    private val fragment: DrawerSideFragment,
    private val lastAnchorView: AtomicReference<View?>
) : RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Looks for an anchor only while no guide popup is showing, so a second anchor never opens
     * another popup.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        if (fragment.showGuideNewPagePopup == null) {
            if (fragment.couldBeAnchor(view)) {
                fragment.tryShowPopup(lastAnchorView, view)
            }
        }
    }

    /**
     * When the current anchor leaves the window, closes its popup and clears both the callback and
     * the anchor so the next attached anchor can show it again.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        if (lastAnchorView.get() == view) {
            fragment.showGuideNewPagePopup?.invoke(false)
            fragment.showGuideNewPagePopup = null
            lastAnchorView.set(null)
        }
    }
}

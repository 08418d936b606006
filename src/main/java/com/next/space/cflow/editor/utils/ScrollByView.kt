/*
 * Scrolls a RecyclerView so that an item hidden behind a dialog fragment's view moves up into
 * sight. While the dialog is shown, it also tells an EditorLayoutManager how much of the list the
 * dialog covers. Both entry points wait until the dialog is STARTED and its view passes
 * whenLayoutStable, then pass a screen-space Rect of the item to the Rect overload, which does the
 * measuring. scrollRVbyDialogV2 records the item position before waiting; the deprecated overload
 * reads it afterwards. A fragment lifecycle callback later resets the mask to 0.
 */
package com.next.space.cflow.editor.utils

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.HookRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.activity.whenLifeCycleState
import com.next.space.cflow.arch.widget.whenLayoutStable
import com.next.space.cflow.editor.ui.widget.EditorLayoutManager
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp

object ScrollByView {

    /**
     * Gap left between the item's bottom and the dialog's top after scrolling.
     */
    private val MARGIN_TO_ITEM by lazy { getDp(15) }
    /**
     * Caps the scroll so the item's top ends no closer than this to the top of the screen.
     */
    private val topMargin by lazy { getDp(100) }

    fun scrollRVbyDialogV2(
        dialog: androidx.fragment.app.Fragment,
        currentView: View,
        recyclerView: RecyclerView
    ) {
        // Read at call time, so layout changes during the wait do not shift the recorded position.
        val location = IntArray(2)
        currentView.getLocationOnScreen(location)

        val viewX = location[0]
        val viewY = location[1]

        dialog.lifecycle
            .whenLifeCycleState(Lifecycle.State.STARTED)
            .flatMap {
                dialog.requireView().whenLayoutStable(500)
            }
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(recyclerView)
            .subscribe {
                scrollRVbyDialog(
                    dialog, Rect(
                        viewX, viewY, viewX + currentView.width, viewY + currentView.height
                    ), recyclerView
                )
            }
    }

    @Deprecated("请使用 scrollRVbyDialogV2")
    fun scrollRVbyDialog(
        dialog: androidx.fragment.app.Fragment,
        currentView: View,
        recyclerView: RecyclerView
    ) {
        dialog.lifecycle
            .whenLifeCycleState(Lifecycle.State.STARTED)
            .flatMap {
                dialog.requireView().whenLayoutStable(100)
            }
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(recyclerView)
            .subscribe {
                // Position is measured only after the dialog's layout has settled.
                val location = IntArray(2)
                currentView.getLocationOnScreen(location)

                val viewX = location[0]
                val viewY = location[1]
                scrollRVbyDialog(
                    dialog, Rect(
                        viewX, viewY, viewX + currentView.width, viewY + currentView.height
                    ), recyclerView
                )
            }
    }

    fun scrollRVbyDialog(
        dialog: androidx.fragment.app.Fragment,
        itemLocation: Rect,
        recyclerView: RecyclerView
    ) {
        val dialogLocation = IntArray(2)
        // With no view the location stays 0,0, so scrollDownOffset is the item bottom plus margin
        // and the mask spans to the list's bottom.
        dialog.view?.getLocationOnScreen(dialogLocation)

        val rvLocation = IntArray(2)
        recyclerView.getLocationOnScreen(rvLocation)

        var scrollUpOffset = itemLocation.top - topMargin
        // With item top 1500, height 100, dialog top 1200, MARGIN_TO_ITEM 45 and topMargin 300:
        // down = 445 and up = 1200, so the list scrolls 445.
        val scrollDownOffset =
            itemLocation.top + itemLocation.height() - dialogLocation[1] + MARGIN_TO_ITEM
        // A negative value means the item plus margin already sits above the dialog, so no scroll
        // happens, but the mask below is still set.
        if (scrollDownOffset >= 0) {
            if (scrollDownOffset <= scrollUpOffset) {
                scrollUpOffset = scrollDownOffset
            }
            if (recyclerView is HookRecyclerView) {
                recyclerView.smoothScrollBy(0, scrollUpOffset, null, Int.MIN_VALUE, true)
            } else {
                recyclerView.smoothScrollBy(0, scrollUpOffset)
            }
        }

        (recyclerView.layoutManager as? EditorLayoutManager)?.let { manager ->
            val maskHeight = rvLocation[1] + recyclerView.height - dialogLocation[1]
            val fragmentManager = dialog.parentFragmentManager
            // Registered recursively; the first fragment detached from this manager or its
            // children clears the mask and unregisters the callback, whether or not it is the
            // dialog.
            fragmentManager.registerFragmentLifecycleCallbacks(object :
                FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                    fragmentManager.unregisterFragmentLifecycleCallbacks(this)
                    manager.setMaskHeight(0)
                }
            }, true)
            manager.setMaskHeight(maskHeight)
        }
    }
}

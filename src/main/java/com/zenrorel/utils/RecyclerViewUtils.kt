package com.zenrorel.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * RecyclerView helpers.
 */
object RecyclerViewUtils {

    /**
     * Turns off the item animations of [recyclerView]: no change (blink) animation and no
     * add/move/remove animation, so updates show at once.
     */
    @JvmStatic
    fun clearItemAnimator(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        val animator = recyclerView.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
        animator?.changeDuration = 0
        animator?.addDuration = 0
        animator?.moveDuration = 0
        animator?.removeDuration = 0
        recyclerView.itemAnimator = null
    }
}

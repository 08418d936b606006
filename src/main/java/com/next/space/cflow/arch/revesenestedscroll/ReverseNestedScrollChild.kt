/*
 * Callbacks a registered child gets from its ReverseNestedScrollParent: scroll deltas with an
 * array for reporting consumption, and the parent's scroll position, each with the target's rect
 * on screen.
 */
package com.next.space.cflow.arch.revesenestedscroll

import android.graphics.Rect
import android.view.View

interface ReverseNestedScrollChild {
    fun onReverseNestedScroll(
        parent: ReverseNestedScrollParent,
        targetRectOnScreen: Rect,
        dxConsumed: Int,
        dyConsumed: Int,
        consumed: IntArray,
    )

    fun onReverseNestedScrollParentScrolled(
        parent: ReverseNestedScrollParent,
        targetRectOnScreen: Rect,
        scrollX: Int,
        scrollY: Int,
    )

    fun isReverseNestedScrollViewChild(view: View): Boolean
}

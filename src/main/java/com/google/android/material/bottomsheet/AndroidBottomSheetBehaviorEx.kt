/*
 * Extends the material bottom sheet so the host can pin its nested-scrolling child and so the
 * sheet can take over a drag that the base behaviour declines. findScrollingChild prefers the
 * pinned child, then searches depth-first, looking into only the current page of a ViewPager or
 * ViewPager2. invalidateScrollingChild stores that result in the base class's
 * nestedScrollingChildRef, which onInterceptTouchEvent reads. Each gesture's first move is checked
 * once against the Compose scroll regions tagged on that child.
 */
package com.google.android.material.bottomsheet

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPagerUtils
import androidx.viewpager2.widget.ViewPager2

import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.arch.widget.isDescendantOf
import com.next.space.cflow.resources.R
import com.next.space.kmmui.base.ComposeNestedScrollRegions

import java.lang.ref.WeakReference
import kotlin.math.abs

class AndroidBottomSheetBehaviorEx<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * A weak reference to the pinned child; when it is empty, the search alone decides.
     */
    private var customNestedScrollingChildRef: WeakReference<View> = WeakReference(null)

    /**
     * Null until the first ACTION_MOVE of a gesture has been checked; true when that move fell
     * inside a tagged region.
     */
    private var isFirstMoveEventInNestedScrollChild: Boolean? = null

    private var initialY: Int = 0

    private val tmpRect = Rect()

    override fun findScrollingChild(view: View?): View? {
        if (view == null) return null
        // The pinned child wins only while it is still inside view and shown.
        val existView = customNestedScrollingChildRef.get()
        if (existView != null && existView.isDescendantOf(view) && existView.isShown) {
            return existView
        }
        return if (ViewCompat.isNestedScrollingEnabled(view) && view.isShown) {
            view
        } else if (view is ViewPager) {
            ViewPagerUtils.getCurrentView(view)?.let { findScrollingChild(it) }
        } else if (view is ViewPager2) {
            ViewPagerUtils.getCurrentView(view)?.let { findScrollingChild(it) }
        } else if (view is ViewGroup) {
            // Children are tried in index order, so the first match in depth-first order is
            // returned.
            var i: Int = 0
            val count: Int = view.getChildCount()
            while (i < count) {
                val scrollingChild: View? = findScrollingChild(view.getChildAt(i))
                if (scrollingChild != null) {
                    return scrollingChild
                }
                i++
            }
            null
        } else {
            null
        }
    }

    /**
     * Needs the sheet view to be set in viewRef; otherwise the current reference is returned
     * unchanged.
     */
    fun invalidateScrollingChild(): View? {
        viewRef?.get()?.let {
            nestedScrollingChildRef = WeakReference(findScrollingChild(it))
        }
        return nestedScrollingChildRef?.get()
    }

    fun setNestScrollingChild(child: View?) {
        customNestedScrollingChildRef = if (child != null) {
            // Matches the test the search applies to every candidate.
            if (!ViewCompat.isNestedScrollingEnabled(child)) throw IllegalArgumentException("child not isNestedScrollingEnabled")
            WeakReference(child)
        } else {
            WeakReference(null)
        }
    }

    /**
     * A null parent, or one with no scrolling descendant, clears the pinned child; a pinned child
     * still inside parent is found again and kept.
     */
    fun setNestScrollingChildFromParent(parent: View?) {
        setNestScrollingChild(findScrollingChild(parent))
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent,
    ): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            initialY = event.y.toInt()
            isFirstMoveEventInNestedScrollChild = null
        }
        // The base behaviour decides first; the region check runs only when it declines.
        val result = if (super.onInterceptTouchEvent(parent, child, event)) {
            true
        } else {
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (isFirstMoveEventInNestedScrollChild == null) {
                        // With no child or no region tag, nothing is intercepted and the flag
                        // stays null, so the check runs again on the next move.
                        val locationChild = nestedScrollingChildRef?.get() ?: return false
                        val resource = locationChild
                            .getTag(R.id.tag_compose_nested_scroll_region) as? ComposeNestedScrollRegions
                            ?: return false
                        // Converts the touch to the child's coordinates: for child bounds with top
                        // 300 and a touch at y 420, the region point has y 120.
                        locationChild.getBoundsInAncestor(parent, tmpRect)
                        isFirstMoveEventInNestedScrollChild = resource.inRegions(event.x - tmpRect.left, event.y - tmpRect.top)
                    }
                    // Intercept a drag beyond the touch slop unless it started inside a nested scroll region
                    if (viewDragHelper != null && !(abs(initialY - event.y) <= viewDragHelper!!.touchSlop) && isFirstMoveEventInNestedScrollChild != true) true else false
                }

                else -> false
            }
        }
        // For example, with a touch slop of 8, a down at y 100 and a move at y 110, the drag is
        // 10, so it is intercepted unless the first move was in a region.
        return result
    }

}

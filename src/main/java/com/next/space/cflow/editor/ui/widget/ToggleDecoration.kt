/*
 * Draws a collapse or expand arrow over each row that ToggleInfo marks as toggleable, and turns a
 * single tap near that arrow into a toggle call on ToggleInfo. Taps come from the container list's
 * root item-touch listener and go through a GestureDetector. When the container is an outer list,
 * each tap is mapped into this list's coordinates first. Drawing and hit testing share one scratch
 * Rect that ToggleInfo fills with the arrow area. Listeners are added and removed as this list
 * attaches to and detaches from the window.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.recycleview.ChildOnItemTouchListener
import com.next.space.cflow.arch.recycleview.rootOnItemTouchListener
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import kotlin.math.roundToInt

// 负责绘制折叠/展开小箭头并处理点击，绘制范围通过 ToggleInfo 回调获取
// parentRv: the list the arrows are drawn on; containerRv: the list whose touches reach them
// (an outer list holding parentRv, or parentRv itself); adapter: where the toggles come from.
class ToggleDecoration(
    parentRv: RecyclerView,
    containerRv: RecyclerView = parentRv,
    adapter: ToggleInfo
) : RecyclerView.ItemDecoration() {

    val recyclerView: RecyclerView = parentRv
    val touchSourceParent: RecyclerView = containerRv
    val info: ToggleInfo = adapter


    /**
     * Drawn for rows that ToggleInfo reports as not opened; openDrawable is drawn for opened rows.
     */
    private val closeDrawable =
        DrawableInSkin(R.drawable.ic_page_toggle_right, recyclerView.context)
    private val openDrawable =
        DrawableInSkin(R.drawable.ic_page_toggle_down, recyclerView.context)
    /**
     * Scratch rect shared by tap conversion, hit testing and drawing; each use refills it before
     * reading it, so no value carries over between uses.
     */
    private val bounds = Rect()

    private val gestureDetector = GestureDetector(
        touchSourceParent.context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // 如果事件源不是 childRecyclerView，则需要将事件转换坐标到 childRecyclerView 上
                if (touchSourceParent != recyclerView && recyclerView.isAttachedToWindow) {
                    // A copy is moved so the caller's event keeps its coordinates; the copy is
                    // recycled once the toggle check returns.
                    val convertEvent = MotionEvent.obtain(e)
                    // Only left and top are set: here the rect carries a single point through the
                    // offset call.
                    bounds.left = e.x.roundToInt()
                    bounds.top = e.y.roundToInt()
                    touchSourceParent.offsetRectIntoDescendantCoords(
                        recyclerView,
                        bounds
                    )
                    convertEvent.setLocation(
                        bounds.left.toFloat(),
                        bounds.top.toFloat()
                    )
                    val result = toggleByEvent(convertEvent)
                    convertEvent.recycle()
                    return result
                }

                return toggleByEvent(e)
            }
        })

    init {
        // 通过 touchSourceParent 的根触摸分发接收点击事件
        val childTouch = object : ChildOnItemTouchListener {
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                // Returns true only when the detector reports the event as handled, which for the
                // finishing tap is the result of toggleByEvent.
                return gestureDetector.onTouchEvent(e)
            }

            override fun onTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ) {
                gestureDetector.onTouchEvent(e)
            }

            override fun onRequestDisallowInterceptTouchEvent(
                disallowIntercept: Boolean
            ) {
            }
        }
        // Registers now only if already attached; otherwise the attach callback below does it, so
        // the listener is not added twice.
        if (recyclerView.isAttachedToWindow) {
            touchSourceParent.rootOnItemTouchListener
                .addChildListener(childTouch)
        }

        // Opened arrows are drawn only while their row holds focus, so a focus change must trigger
        // a redraw.
        val onGlobalFocusChangeListener =
            ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
                // 需要重新刷新RecyclerView，即重新回调onDraw，以出现自动消失的效果
                recyclerView.invalidate()
            }
        if (recyclerView.isAttachedToWindow) {
            recyclerView.viewTreeObserver
                .addOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        }
        // Both listeners are added on each attach and removed on each detach (a column list
        // scrolled out of the page and back is attached again).
        recyclerView.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    touchSourceParent.rootOnItemTouchListener
                        .addChildListener(childTouch)
                    recyclerView.viewTreeObserver
                        .addOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    touchSourceParent.rootOnItemTouchListener
                        .removeChildListener(childTouch)
                    recyclerView.viewTreeObserver
                        .removeOnGlobalFocusChangeListener(
                            onGlobalFocusChangeListener
                        )
                }

            })
    }

    private fun toggleByEvent(e: MotionEvent): Boolean {
        val x = e.x
        if (recyclerView.layoutManager is LinearLayoutManager) {
            // 线性布局时按水平中线查找子项，只依据纵向位置
            val centerX = recyclerView.width / 2
            // Because the x position is fixed, a tap outside the child's horizontal extent, such
            // as in an indent gutter, still finds the row at that height.
            val findChildViewUnder = recyclerView.findChildViewUnder(
                centerX.toFloat(), e.y
            )
            if (findChildViewUnder != null) {
                val viewHolder = recyclerView.getChildViewHolder(findChildViewUnder)
                if (info.isToggleable(recyclerView, viewHolder)) {
                    // The return value of getToggleBounds is not used; the shared bounds rect is
                    // filled in place and then tested.
                    return info.getToggleBounds(
                        recyclerView,
                        viewHolder, bounds
                    ).let {
                        stretchBoundsTouchable(bounds)
                        if (bounds.contains(e.x.roundToInt(), e.y.roundToInt())) {
                            info.toggle(recyclerView, viewHolder)
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            return false
        } else {
            // For other layout managers, such as grids, the real tap x is needed to pick the right
            // cell.
            val findChildViewUnder = recyclerView.findChildViewUnder(x, e.y)
            if (findChildViewUnder != null) {
                val viewHolder = recyclerView.getChildViewHolder(findChildViewUnder)
                if (info.isToggleable(recyclerView, viewHolder)) {
                    return info.getToggleBounds(
                        recyclerView,
                        viewHolder, bounds
                    ).let {
                        stretchBoundsTouchable(bounds)
                        if (bounds.contains(e.x.roundToInt(), e.y.roundToInt())) {
                            info.toggle(recyclerView, viewHolder)
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            return false
        }


    }

    // 点击区域的宽高至少扩展到 40dp
    private fun stretchBoundsTouchable(bounds: Rect) {
        // A negative inset grows the rect. For example, 60 px wide with 40dp = 120 px gives (60 -
        // 120) / 2 = -30 per side, so 120 px. An odd width such as 61 gives -29 per side and ends
        // at 119 px. The rect stays centred.
        if (bounds.width() < getDp(40)) {
            bounds.inset(
                (bounds.width() - getDp(40)) / 2,
                0
            )
        }
        if (bounds.height() < getDp(40)) {
            bounds.inset(
                0,
                (bounds.height() - getDp(40)) / 2
            )
        }
    }

    override fun onDrawOver(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDrawOver(c, parent, state)

        // Only children currently laid out are visited; rows scrolled off screen get no callback.
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val viewHolder = parent.getChildViewHolder(view)

            // ToggleInfo is told on every pass whether the arrow is visible, so it can keep its
            // own layout in step.
            if (!info.isToggleable(parent, viewHolder)) {
                info.onShowToggleButton(parent, viewHolder, false)
                continue
            }

            val isOpen = info.isOpened(parent, viewHolder)
            // Closed arrows are always shown; opened ones are shown only while the row has focus.
            if (isOpen && !view.hasFocus()) {
                info.onShowToggleButton(parent, viewHolder, false)
                continue
            }

            // Drawing uses the bounds as reported by ToggleInfo, not the 40dp touch area that is
            // used for tapping.
            info.getToggleBounds(parent, viewHolder, bounds)
            info.onShowToggleButton(parent, viewHolder, true)
            drawToggleButton(c, bounds, isOpen)
        }



    }

    private fun drawToggleButton(
        canvas: Canvas,
        bounds: Rect,
        isOpen: Boolean
    ) {
        val toggleDrawable = if (isOpen) openDrawable else closeDrawable
        // Centres the drawable at its intrinsic size. For example, a 72 px area and a 48 px icon
        // give an inset of 12 on each side. An icon larger than the area gives a negative padding,
        // which enlarges the rect instead.
        val paddingX =
            (bounds.width() - toggleDrawable.intrinsicWidth) / 2
        val paddingY =
            (bounds.height() - toggleDrawable.intrinsicHeight) / 2
        bounds.inset(paddingX, paddingY)
        toggleDrawable.bounds = bounds
        toggleDrawable.draw(canvas)
    }
}

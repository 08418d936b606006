/*
 * Lets a RecyclerView act as a drop target for Android drag-and-drop and draws where an item would
 * land. After attach, onDrag routes each drag event: onDragMove picks the nearest child whose view
 * holder accepts the drop and records it in dropTargetView and dropAnchor, and onDrop hands the
 * event to that holder. An item decoration reads the same two fields on every redraw and draws
 * either an edge line or a filled box. View holders take part by implementing
 * RecycleViewDraggableViewHolder, which decides the anchor, consumes the drop and can inset the
 * highlight.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.DragEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.recycleview.getItemDecorations
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.arch.widget.findDropChild
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp

import skin.support.content.res.SkinCompatResources

abstract class RecycleViewDragListenerHelper(
    val recyclerView: RecyclerView,
    val enableAnchors: Array<ViewDropAnchor>
) : View.OnDragListener {

    /**
     * Subclasses can read the target, but only this class writes it, and it always changes
     * together with dropAnchor.
     */
    protected var dropTargetView: View? = null
        private set
    protected var dropAnchor: ViewDropAnchor = ViewDropAnchor.NONE
        private set

    /**
     * 距离dragView过远的话 ，则不认为可以发生drop关系
     */
    private val dropGap = getDp(20)

    private val mBaseLineColor by lazy {
        SkinCompatResources.getColor(
            XXF.application,
            R.color.main_color_B1
        )
    }
    private val mStrokeWidth by lazy { getDp(2).toFloat() }
    private val paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = mStrokeWidth
        color = mBaseLineColor
    }

    private val mAlignmentGroupColor by lazy {
        SkinCompatResources.getColor(XXF.application, R.color.main_color_B1_006)
    }
    private val mAlignmentGroupRadius by lazy { getDp(2f) }
    private val mAlignmentGroupStrokeWidth by lazy { getDp(1f) }

    /**
     * Guards against adding a second decoration when attach is called again, which would draw each
     * indicator twice.
     */
    fun attach() {
        recyclerView.setOnDragListener(this)

        if (recyclerView.getItemDecorations()
                .find { it is DropIndicatorDrawer } == null
        ) {
            recyclerView.addItemDecoration(DropIndicatorDrawer())
        }
    }

    abstract fun onDragStart(event: DragEvent): Boolean

    /**
     * Only the start and drop events return their own results; every other event redraws and then
     * reports whether a valid anchor is currently held.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> return onDragStart(event)

            DragEvent.ACTION_DRAG_ENTERED -> {}
            DragEvent.ACTION_DRAG_LOCATION -> onDragMove(event)
            // Clearing on exit removes the indicator once the pointer leaves the list.
            DragEvent.ACTION_DRAG_EXITED -> clearDropTarget()
            DragEvent.ACTION_DROP -> {
                return onDrop(event)
            }

            DragEvent.ACTION_DRAG_ENDED -> onDragEnd(event)
        }

        recyclerView.invalidate()

        return dropAnchor != ViewDropAnchor.NONE
    }

    open fun onDragMove(event: DragEvent) {
        // For each candidate child, the callback asks its holder for an anchor; a holder that does
        // not implement the draggable interface leaves the anchor info untouched.
        val (child, anchor, gap) = recyclerView.findDropChild(
            event.x.toInt(),
            event.y.toInt(),
            enableAnchors
        ) {child,outAnchorInfo ->
            when (val childHolder = recyclerView.getChildViewHolder(child) ?: return@findDropChild) {
                is RecycleViewDraggableViewHolder -> {
                    outAnchorInfo.anchor = canDropOver(event, childHolder)
                }
            }
        }
        // A target is kept only when it has a real anchor and a gap of at most dropGap (20dp), so
        // a gap of 25dp clears the target.
        if (child != null && anchor != ViewDropAnchor.NONE && gap <= dropGap) {
            dropTargetView = child
            dropAnchor = anchor
        } else {
            clearDropTarget()
        }
    }

    /**
     * 重载此方法可实现更复杂的需求
     */
    open fun canDropOver(
        event: DragEvent,
        holder: RecycleViewDraggableViewHolder
    ): ViewDropAnchor {
        return holder.canDropOver(event)
    }

    private fun clearDropTarget() {
        this.dropTargetView = null
        this.dropAnchor = ViewDropAnchor.NONE
        recyclerView.invalidate()
    }

    /**
     * Returns false when there is no target or its holder is not draggable, so the drop goes
     * unconsumed.
     */
    open fun onDrop(event: DragEvent): Boolean {
        return (dropTargetView
            ?.let { recyclerView.getChildViewHolder(it) } as? RecycleViewDraggableViewHolder)
            ?.onDrop(event, dropAnchor) ?: false
    }

    open fun onDragEnd(event: DragEvent) {
        clearDropTarget()
    }

    /**
     * 重载这个方法来修改绘制样式
     */
    open fun drawDropLineIndicator(canvas: Canvas, anchor: ViewDropAnchor) {
        // The bounds come from the dropAnchor field, while the anchor argument only chooses which
        // edge is drawn.
        getDrawIndicatorBounds(tmpRectF, dropAnchor)
        if (!tmpRectF.isEmpty) {
            // The paint is shared with drawDropInnerIndicator, which leaves it with a 1dp stroke,
            // so style, width and colour are reset here before every line.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mStrokeWidth
            paint.color = mBaseLineColor
            when (anchor) {
                ViewDropAnchor.TOP -> {
                    canvas.drawLine(tmpRectF.left, tmpRectF.top, tmpRectF.right, tmpRectF.top, paint)
                }

                ViewDropAnchor.BOTTOM -> {
                    canvas.drawLine(
                        tmpRectF.left,
                        tmpRectF.bottom,
                        tmpRectF.right,
                        tmpRectF.bottom,
                        paint
                    )
                }

                ViewDropAnchor.LEFT -> {
                    canvas.drawLine(
                        tmpRectF.left,
                        tmpRectF.top,
                        tmpRectF.left,
                        tmpRectF.bottom,
                        paint
                    )
                }

                ViewDropAnchor.RIGHT -> {
                    canvas.drawLine(
                        tmpRectF.right,
                        tmpRectF.top,
                        tmpRectF.right,
                        tmpRectF.bottom,
                        paint
                    )
                }

                else -> return
            }
        }
    }

    /**
     * Fills the target area with the tinted group colour and then outlines the same rounded rect
     * in the base colour.
     */
    private fun drawDropInnerIndicator(canvas: Canvas) {
        getDrawIndicatorBounds(tmpRectF, dropAnchor)
        if (tmpRectF.isEmpty) return
        paint.color = mAlignmentGroupColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(tmpRectF, mAlignmentGroupRadius, mAlignmentGroupRadius, paint)
        paint.color = mBaseLineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mAlignmentGroupStrokeWidth
        canvas.drawRoundRect(tmpRectF, mAlignmentGroupRadius, mAlignmentGroupRadius, paint)
    }

    /**
     * Reused by both draw paths so no rect is allocated on each frame.
     */
    private val tmpRectF = RectF()

    /**
     * 构建高亮范围
     */
    open fun getDrawIndicatorBounds(outInset: RectF, anchor: ViewDropAnchor) {
        // Stays empty when there is no target, and both draw methods then skip drawing.
        outInset.setEmpty()
        val targetView = dropTargetView ?: return
        (recyclerView.getChildViewHolder(targetView) as? RecycleViewDraggableViewHolder)
            ?.getDrawIndicatorInset(outInset, anchor)
        // Turns the holder's insets into absolute bounds inside the RecyclerView. For example, a
        // view at x=0, y=100, 300 by 50, with a left inset of 16, gives (16, 100, 300, 150). A
        // holder that sets no insets gets the full view bounds.
        outInset.set(
            targetView.x + outInset.left,
            targetView.y + outInset.top,
            targetView.x + targetView.width - outInset.right,
            targetView.y + targetView.height - outInset.bottom,
        )
    }

    /**
     * Uses onDrawOver so the indicator is painted above the child views; CENTER gets the inner box
     * and every other anchor gets a line.
     */
    private inner class DropIndicatorDrawer : RecyclerView.ItemDecoration() {
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (dropAnchor == ViewDropAnchor.NONE) return
            if (dropAnchor == ViewDropAnchor.CENTER) {
                drawDropInnerIndicator(canvas)
            } else {
                drawDropLineIndicator(canvas, dropAnchor)
            }
        }
    }

    /**
     * Implemented by view holders that take part in dropping; holders without it are never chosen
     * as a target.
     */
    interface RecycleViewDraggableViewHolder {

        /**
         * @return 如果值为[ViewDropAnchor.NONE],代表当前位置不接受拖拽
         */
        fun canDropOver(event: DragEvent): ViewDropAnchor

        /**
         * 返回drop事件是否被消费
         */
        fun onDrop(event: DragEvent, anchor: ViewDropAnchor): Boolean

        /**
         * 此方法在各自Holder,每个holder实现需要处理自身的逻辑
         */
        fun onDragStart(event: DragEvent) {}

        /**
         * 重载这个方法来修改高亮位置
         */
        fun getDrawIndicatorInset(
            outInset: RectF,
            anchor: ViewDropAnchor
        ) {
        }
    }
}

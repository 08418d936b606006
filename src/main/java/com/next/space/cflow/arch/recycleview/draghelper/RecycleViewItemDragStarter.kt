package com.next.space.cflow.arch.recycleview.draghelper

import android.content.ClipData
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

import androidx.core.graphics.withTranslation
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp
import com.zenrorel.utils.ResourcesUtil

import skin.support.content.res.SkinCompatResources

/**
 * Starts a platform drag-and-drop for the holder and any other visible rows in getStartRange,
 * drawing them together as one shadow.
 */
abstract class RecycleViewItemDragStarter(
    val recyclerView: RecyclerView,
    val holder: RecyclerView.ViewHolder
) {
    open fun start(event: MotionEvent): Boolean {
        val range = getStartRange(event)
        // An empty range means there is nothing to drag, so no drag is started.
        if (range.isEmpty()) return false
        val holderSet = LinkedHashSet<RecyclerView.ViewHolder>()
        val positionSet = range.toMutableList()
        for (i in 0 until recyclerView.childCount) {
            val viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            // Each position is removed once matched, so a position is taken by at most one child;
            // positions not on screen are left out of the shadow.
            if (viewHolder != null && positionSet.remove(viewHolder.absoluteAdapterPosition)) {
                holderSet.add(viewHolder)
            }
        }
        val shadowBuilder = BlockDragShadowBuilder(
            recyclerView, holderSet.toList(), event.x, event.y
        )
        val started = ViewCompat.startDragAndDrop(
            holder.itemView,
            createClipData(),
            shadowBuilder,
            createLocalState(),
            0
        )
        if (!started) return false
        // Kept so shadowTouchOffset can report where the touch falls inside the shadow content.
        this.shadowBuilder = shadowBuilder
        return true
    }

    private var shadowBuilder: BlockDragShadowBuilder? = null

    val shadowTouchOffset: Point
        get() = shadowBuilder?.offset ?: Point()

    /**
     * Defaults to the holder's own position only; override to drag a block of rows.
     */
    open fun getStartRange(event: MotionEvent): IntRange {
        val position = holder.absoluteAdapterPosition
        return position..position
    }

    abstract fun createClipData(): ClipData

    open fun afterDrawShadow(
        canvas: Canvas,
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        clipShadowBounds: Rect,
    ) {

    }

    /**
     * Hook to shrink or change the bounds cut from the union of the dragged rows before sizing the
     * shadow.
     */
    open fun clipDragShadow(
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        clipShadowBounds: Rect,
    ) {

    }

    open fun createLocalState(): Any? = null

    private inner class BlockDragShadowBuilder(
        private val recyclerView: RecyclerView,
        private val holders: List<RecyclerView.ViewHolder>,
        private val touchX: Float,
        private val touchY: Float
    ) :
        View.DragShadowBuilder() {

        private val padding = 10.67f.dp.toInt()
        private val originBoundsInParent = Rect()
        private val clipShadowBounds = Rect()
        private var scale: Float = 1f
        val offset = Point()
        override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
            val rect = Rect()
            holders.forEach {
                // Hit rects are in the RecyclerView's coordinates; the union gives the area
                // covering all dragged rows.
                it.itemView.getHitRect(rect)
                originBoundsInParent.union(rect)
            }
            clipShadowBounds.set(originBoundsInParent)
            clipDragShadow(recyclerView, holders, holder, clipShadowBounds)
            val maxShadowHeii = 164.dp
            val bounds = clipShadowBounds
            val contentHeight = bounds.height()
            val contentWidth = bounds.width()
            // Tall content is scaled down to 164dp high, with width scaled by the same factor.
            // E.g. 328dp content gives scale 0.5.
            scale = if (contentHeight > maxShadowHeii) {
                (1f * maxShadowHeii / contentHeight) * contentWidth / contentWidth
            } else {
                1f
            }
            val shadowWidth = padding * 2 + (contentWidth * scale).toInt()
            val shadowHeight = padding * 2 + (contentHeight * scale).toInt()
            outShadowSize.set(shadowWidth, shadowHeight)
            // Touch point is measured from the clipped bounds and scaled, floored at 0 when the
            // touch lies above or left of them, then shifted by the padding.
            outShadowTouchPoint.set(
                padding + ((touchX - clipShadowBounds.left).coerceAtLeast(0f) * scale).toInt(),
                padding + ((touchY - clipShadowBounds.top).coerceAtLeast(0f) * scale).toInt()
            )
            offset.set(outShadowTouchPoint.x - padding, outShadowTouchPoint.y - padding)
        }

        override fun onDrawShadow(canvas: Canvas) {
            val bounds = canvas.clipBounds
            ResourcesUtil.getDrawable(R.drawable.shadow_edit)!!.apply {
                setTint(
                    SkinCompatResources.getColor(
                        recyclerView.context,
                        R.color.main_color_w4
                    )
                )
                setBounds(bounds)
                draw(canvas)
            }

            val radius = 2f.dp
            val path = Path()
            // Content is drawn inside the padding, leaving the border for the shadow drawable
            // painted over the full bounds.
            bounds.inset(padding, padding)
            path.addRoundRect(RectF(bounds), radius, radius, Path.Direction.CW)
            canvas.clipPath(path)
            canvas.translate(padding.toFloat(), padding.toFloat())
            canvas.scale(scale, scale, 0f, 0f)
            val rect = Rect()
            holders.forEach {
                val itemView = it.itemView
                itemView.getHitRect(rect)
                // Shifts each row so clipShadowBounds' top-left sits at the canvas origin,
                // matching the shadow size computed above.
                rect.offset(-clipShadowBounds.left, -clipShadowBounds.top)
                canvas.withTranslation(rect.left.toFloat(), rect.top.toFloat()) {
                    itemView.draw(canvas)
                }
            }

            afterDrawShadow(
                canvas,
                recyclerView,
                holders,
                holder,
                clipShadowBounds
            )
        }

    }

}

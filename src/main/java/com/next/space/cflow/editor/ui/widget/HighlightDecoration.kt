package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp

/**
 * Highlights the block a dialog was opened for (the block option sheet, a template button title):
 * a DialogShadowEvent with show = true marks the row at event.index, or only event.view when it is
 * a view inside that row, and the decoration draws a rounded background under it until the event
 * with show = false (or clearHighlight) comes.
 */
class HighlightDecoration(
    private val context: Context,
    private val adapter: RecyclerView.Adapter<*>,
) : RecyclerView.ItemDecoration() {

    private val highlightColor: Int by colorInSkin(R.color.select_item_bg_color) { context }
    private val radius: Float by lazy { 4f.dp }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = Rect()
    private val rectF = RectF()

    private var position = RecyclerView.NO_POSITION
    private var targetView: View? = null
    private var recyclerView: RecyclerView? = null

    fun hasHighlight(): Boolean = position != RecyclerView.NO_POSITION

    /**
     * Applies the event and returns whether a block is highlighted afterwards.
     */
    fun highlightByShadowEvent(event: DialogShadowEvent): Boolean {
        if (event.show && event.index in 0 until adapter.itemCount) {
            position = event.index
            targetView = event.view
        } else {
            position = RecyclerView.NO_POSITION
            targetView = null
        }
        recyclerView?.invalidateItemDecorations()
        return hasHighlight()
    }

    fun clearHighlight() {
        if (!hasHighlight()) return
        position = RecyclerView.NO_POSITION
        targetView = null
        recyclerView?.invalidateItemDecorations()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        recyclerView = parent
        if (!hasHighlight()) return
        val holder = parent.findViewHolderForAdapterPosition(position) ?: return
        val child = holder.itemView
        val target = targetView
        if (target != null && target !== child && target.isAttachedToWindow && isDescendant(child, target)) {
            target.getDrawingRect(rect)
            parent.offsetDescendantRectToMyCoords(target, rect)
        } else {
            parent.getDecoratedBoundsWithMargins(child, rect)
            rect.offset(child.translationX.toInt(), child.translationY.toInt())
        }
        rectF.set(rect)
        paint.color = highlightColor
        c.drawRoundRect(rectF, radius, radius, paint)
    }

    private fun isDescendant(ancestor: View, view: View): Boolean {
        var parent = view.parent
        while (parent is View) {
            if (parent === ancestor) return true
            parent = parent.parent
        }
        return false
    }
}

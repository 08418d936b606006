/*
 * Draws a horizontal line over a RecyclerView to show where a dragged item would be dropped. The
 * index refers to children currently attached to the RecyclerView, not adapter positions. A valid
 * index draws the line just below that child's top edge. An index equal to the child count draws
 * it just above the last child's bottom edge, and any other value or null draws nothing.
 */
package com.next.space.cflow.arch.dialog

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.view.get
import androidx.core.view.indices
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

/**
 * 拖拽指示器装饰，显示插入位置
 *
 * @param dropTargetIndex 在最底下追加的时候为childCount
 */
internal class DragDropIndicatorDecoration(var dropTargetIndex: Int? = null) :
    RecyclerView.ItemDecoration() {
    /**
     * The colour and the 2dp stroke width are set inside runInSkin, using the skin-aware colour
     * resource.
     */
    private val paint: Paint = Paint().apply {
        runInSkin {
            it.color =
                SkinCompatResources.getColor(XXF.getApplication(), R.color.main_color_B1)
            it.strokeWidth = 2.dp.toFloat()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        dropTargetIndex?.let {
            if (it in parent.indices) {
                val child = parent[it]
                val left = child.left.toFloat()
                val top = child.top.toFloat() + 1.dp
                val right = child.right.toFloat()
                c.drawLine(left, top, right, top, paint)
            } else if (it == parent.indices.last + 1 && it > 0) {
                val child = parent[parent.indices.last]
                val left = child.left.toFloat()
                val top = child.bottom.toFloat() - 1.dp
                val right = child.right.toFloat()
                c.drawLine(left, top, right, top, paint)
            }
        }
    }
}

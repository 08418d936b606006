/*
 * Decorates a list of document titles: rows are shifted right by a fixed padding, a vertical strip
 * is drawn down the left edge to the bottom of the last laid-out row, and a rounded background
 * sits behind the row whose layout position equals selectedTitleIndex. The list is captured in
 * getItemOffsets, so until the first layout pass setting selectedTitleIndex only stores the value;
 * afterwards it scrolls or redraws.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.editor.ui.adapter.TopicAdapter
import com.next.space.cflow.editor.utils.GuideTitleAndCatalog
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

class TopicDecoration(showInPage: Boolean) : RecyclerView.ItemDecoration() {
    private val leftPadding: Int
    private val dividerWidth: Int
    private val divider: Drawable
    private val background: Drawable

    private var parentView: RecyclerView? = null

    /**
     * Layout position of the highlighted row, -1 for none; a negative value never triggers a
     * scroll.
     */
    var selectedTitleIndex: Int = -1
        set(value) {
            field = value
            parentView?.apply {
                (layoutManager as? LinearLayoutManager)?.let { lm ->
                    // Scroll only when idle and the target is not fully visible; otherwise just redraw.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                        && value >= 0
                        && (value < lm.findFirstCompletelyVisibleItemPosition()
                                || value > lm.findLastCompletelyVisibleItemPosition())
                    ) {
                        smoothScrollToPosition(value)
                    } else {
                        invalidate()
                    }
                }
            }
        }

    init {
        background = GradientDrawable().apply {
            cornerRadius = getDp(4f)
            setColorIdInSkin(GradientDrawable::setColor, R.color.btn_color_3)
        }
        // In-page style: a solid 3 dp strip and 8 dp padding; otherwise the ic_dash drawable, 2 dp
        // wide, with 10 dp padding.
        if (showInPage) {
            divider = ColorDrawable().apply {
                setColorIdInSkin(ColorDrawable::setColor, R.color.divider_color_2)
            }
            dividerWidth = getDp(3)
            leftPadding = getDp(8)
        } else {
            divider = SkinCompatResources.getDrawable(getDefaultSkinContext(), R.drawable.ic_dash)
            dividerWidth = getDp(2)
            leftPadding = getDp(10)
        }
    }

    /**
     * Selects the last title that starts at or before [firstVisibleBlockPos].
     */
    fun updateSelectedTitle(titleList: MutableList<TopicAdapter.Item>, firstVisibleBlockPos: Int) {
        // Titles at data indices 0, 5 and 12 with position 7 give 2 - 1 = 1; position 20 finds no
        // title past it and takes the last index, 2; a first title at 3 with position 1 gives -1,
        // clamped to 0.
        selectedTitleIndex = when {
            firstVisibleBlockPos == -1 || titleList.firstOrNull() == null -> -1
            else -> {
                GuideTitleAndCatalog.catalogOpened = true
                titleList.indexOfFirst {
                    it != null && it.indexInDataList > firstVisibleBlockPos
                }.takeIf { it != -1 }
                    ?.let { (it - 1).coerceAtLeast(0) }
                    ?: titleList.lastIndex
            }
        }
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        parentView = parent
        outRect.left = leftPadding
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.takeIf { it.childCount != 0 }?.apply {
            val lastChild = when (childCount) {
                0 -> 0
                else -> getChildAt(childCount - 1).bottom
            }
            // The strip spans x 0 to dividerWidth and y 0 to the last child's bottom; onDraw
            // paints it beneath the rows.
            divider.setBounds(0, 0, dividerWidth, lastChild)
            divider.draw(canvas)
            children
                .filter {
                    // Matched by layout position, so nothing is highlighted while the selected row
                    // has no attached child.
                    parent.getChildViewHolder(it)?.layoutPosition == selectedTitleIndex
                }
                .firstOrNull()
                ?.apply {
                    // Starting at leftPadding leaves the strip uncovered.
                    background.setBounds(leftPadding, top, parent.width, bottom)
                    background.draw(canvas)
                }
        }
    }
}

/*
 * Spaces and paints the columns of a board laid out by BoardLayoutManager. getItemOffsets gives
 * each cell its column's left and right padding from the board adapter, plus top padding on the
 * first row when the board is a header or in sub-group mode. onDraw paints one rounded background
 * behind each visible column, reusing a single GradientDrawable. It picks which corners to round
 * from whether the layout can still scroll up or down.
 */
package com.next.space.cflow.table.ui.boardlayout

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.boardBackgroundColor
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.board.CollectionViewBoardExtItemHolder
import com.zenrorel.utils.dp

class BoardLayoutDecoration(private val adapter: CollectionViewBoardExtItemHolder.BoardAdapter) : RecyclerView.ItemDecoration() {

    private val bgCornerRadius = 6f.dp
    private val drawable = GradientDrawable()

    private val topCornerRadius = floatArrayOf(
        bgCornerRadius,
        bgCornerRadius,
        bgCornerRadius,
        bgCornerRadius,
        0f,
        0f,
        0f,
        0f
    )

    private val bottomCornerRadius = floatArrayOf(
        0f,
        0f,
        0f,
        0f,
        bgCornerRadius,
        bgCornerRadius,
        bgCornerRadius,
        bgCornerRadius
    )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Both callbacks do nothing unless the RecyclerView uses BoardLayoutManager, because the
        // cell lookup and the column geometry come from it.
        val layoutManager = parent.layoutManager as? BoardLayoutManager ?: return

        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val boardProvider = layoutManager.mBoardInfoProvider
        // Cleared first because the rect is reused between calls. The bottom stays 0, and the top
        // is 0 except on row 0.
        outRect.setEmpty()
        val (column, row) = boardProvider.getCellByPosition(position)
        val paddings = adapter.getColumnPadding(column)
        outRect.left = paddings[0]
        outRect.right = paddings[1]
        // Only the first row of a column gets the gap, so the space sits above the column and not
        // between its cells.
        if (row == 0) {
            if (adapter.isBoardHeader() || adapter.isSubGroupMode) {
                outRect.top = CollectionViewBoardExtItemHolder.COLUMN_TOP_PADDING
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? BoardLayoutManager ?: return

        // Backgrounds are painted only when board colours are on or in sub-group mode. Otherwise
        // nothing is drawn.
        if (adapter.enableBoardColor || adapter.isSubGroupMode) {
            val canScrollUp = layoutManager.canScroll(2)
            val canScrollDown = layoutManager.canScroll(3)
            val scrollOffsetX = layoutManager.getScrollOffsetX()
            val visibleRight = layoutManager.getVisibleRight()
            val firstVisibleColumn = layoutManager.getFirstVisibleColumn()

            for (i in firstVisibleColumn until layoutManager.mLayoutState.mColumnCount) {
                val c = adapter.columnList.getOrNull(i)
                val isAddGroupColumn = c?.isAddGroupColumn() ?: false
                if (isAddGroupColumn && !adapter.isBoardHeader()) {
                    continue
                }
                val color = c?.getColor(adapter.tableVO)
                // The one drawable is shared by all columns, so the colour, bounds and corners are
                // all set again on every pass before drawing. A null column still gets the colour
                // derived from a null value.
                drawable.setColor(color.boardBackgroundColor)

                var left = layoutManager.getColumnLeft(i) + adapter.getColumnPadding(i)[0]
                // Column positions are in content coordinates, so subtracting the horizontal
                // scroll gives screen x. For example, a column at 200 with 8 padding and a scroll
                // of 150 starts at 58.
                left -= scrollOffsetX

                // Column lefts grow with the index, so once one starts past the visible right
                // edge, no later column can be on screen.
                if (left > visibleRight) {
                    break // 后续列更靠右，不需要绘制
                }

                val right = left + adapter.getColumnWidth(i, false)
                // Spans the whole RecyclerView height whatever the cells' heights, and rounded
                // corners are cut at the parent's top and bottom.
                drawable.setBounds(left, 0, right, parent.height)

                // In GradientDrawable's eight-value radii the first four are the top-left and
                // top-right corners and the last four are the bottom-right and bottom-left, so
                // topCornerRadius rounds only the top and bottomCornerRadius only the bottom.
                // Header columns round the top and leave the bottom square, except in sub-group
                // mode or for the add-group column, which are rounded all round.
                if (adapter.isBoardHeader()) {
                    if (adapter.isSubGroupMode || isAddGroupColumn) {
                        drawable.cornerRadius = bgCornerRadius
                    } else {
                        drawable.cornerRadii = topCornerRadius
                    }
                } else if (adapter.isSubGroupMode) {
                    // In sub-group mode the rounded edge goes on whichever side is not cut off by
                    // scrolling; the 0f branch runs when both sides are cut off.
                    if (canScrollUp || canScrollDown) {
                        if (!canScrollUp) {
                            drawable.cornerRadii = topCornerRadius
                        } else if (!canScrollDown) {
                            drawable.cornerRadii = bottomCornerRadius
                        } else {
                            drawable.cornerRadius = 0f
                        }
                    } else {
                        drawable.cornerRadius = bgCornerRadius
                    }
                } else {
                    // In a normal board body only the bottom is rounded, and only once the list
                    // cannot scroll further down. While it can, the corners stay square.
                    if (canScrollDown) {
                        drawable.cornerRadius = 0f
                    } else {
                        drawable.cornerRadii = bottomCornerRadius
                    }
                }
                drawable.draw(canvas)
            }
        }
    }
}

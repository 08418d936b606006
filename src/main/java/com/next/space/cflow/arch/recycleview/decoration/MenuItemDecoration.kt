/*
 * Paints grouped menu rows in a RecyclerView as filled cards separated by dividers. getItemOffsets
 * reserves a top gap for each row: a group margin before a group's first row, otherwise a strip
 * one divider high. onDraw fills backgrounds under the rows and onDrawOver paints dividers into
 * those strips. Both draw passes go through forEachChild, which tracks group membership across the
 * visible rows and sets the corner shape on the one shared drawable before each callback.
 */
package com.next.space.cflow.arch.recycleview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.annotation.ColorRes
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.skin.colorInSkin
import com.zenrorel.utils.getDp

/**
 * 列表里的 item 是菜单。分组，每组是一行一行的。
 *
 * 分组绘制时，只用一个背景填充，组之间的间距由[groupMargin]实现，且处理了圆角（第一个和最后一个）
 * 同组两行之间的分割线，通过调整[dividerInset]，控制分割线内缩多少
 */
class MenuItemDecoration(
    context: Context,
    @ColorRes
    bgColorRes: Int = com.next.space.cflow.resources.R.color.btn_color_2,
    @ColorRes
    dividerColorRes: Int = com.next.space.cflow.resources.R.color.divider_color_1,
    val bgCornerRadius: Float = 6f.getDp(),
    val menuItemHorizontalPadding: Int = 0,
    val dividerInset: Int = 0,
    val groupMargin: Int = 12.getDp()
) : RecyclerView.ItemDecoration() {
    val bgColor by colorInSkin(bgColorRes, context)
    val dividerColor by colorInSkin(dividerColorRes, context)
    val dividerHeight = 1.getDp()

    /**
     * Shared by both draw passes, which set its color on entry; forEachChild changes its corner
     * shape row by row.
     */
    val drawable = GradientDrawable()
    /**
     * Scratch rect returned by getDecoratedBounds; callers mutate it, and the next call overwrites
     * it.
     */
    private val tmpBounds = Rect()

    private val topCornerRadius = floatArrayOf(
        bgCornerRadius, bgCornerRadius,  // Top-left corner
        bgCornerRadius, bgCornerRadius,  // Top-right corner
        0f, 0f,                          // Bottom-right corner (no radius)
        0f, 0f                           // Bottom-left corner (no radius)
    )

    private val bottomCornerRadius = floatArrayOf(
        0f, 0f,                          // Top-left corner (no radius)
        0f, 0f,                          // Top-right corner (no radius)
        bgCornerRadius, bgCornerRadius,  // Bottom-right corner
        bgCornerRadius, bgCornerRadius,  // Bottom-left corner
    )

    /**
     * Implemented by the binding adapter and called with that adapter's own positions. Rows from
     * an adapter that does not implement it count as neither first nor last in a group.
     */
    interface MenuItemInfoProviderAdapter {
        fun isGroupFirst(position: Int): Boolean
        fun isGroupLast(position: Int): Boolean
    }

    private fun isGroupFirst(parent: RecyclerView, child: View): Boolean {
        val vh = parent.getChildViewHolder(child) ?: return false
        val adapter = vh.bindingAdapter as? MenuItemInfoProviderAdapter
        return adapter?.isGroupFirst(vh.bindingAdapterPosition) == true
    }

    private fun isGroupLast(parent: RecyclerView, child: View): Boolean {
        val vh = parent.getChildViewHolder(child) ?: return false
        val adapter = vh.bindingAdapter as? MenuItemInfoProviderAdapter
        return adapter?.isGroupLast(vh.bindingAdapterPosition) == true
    }

    /** Whether the rows before [child] in its adapter open a group that has not closed yet. */
    private fun isInOpenGroup(parent: RecyclerView, child: View): Boolean {
        val vh = parent.getChildViewHolder(child) ?: return false
        val adapter = vh.bindingAdapter as? MenuItemInfoProviderAdapter ?: return false
        // Walks backwards from the row above, and the nearest group boundary decides. Example: row
        // 0 is first and rows 1 and 2 are middle; for a child at 3 it checks 2 and 1, then finds 0
        // is first and returns true. A last row reached first, including one that is also first,
        // gives false.
        for (position in vh.bindingAdapterPosition - 1 downTo 0) {
            if (adapter.isGroupLast(position)) return false
            if (adapter.isGroupFirst(position)) return true
        }
        return false
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // Row 0 gets no top gap, so the list starts flush; a view with no layout position gets
        // none either.
        if (position == RecyclerView.NO_POSITION || position == 0) {
            return
        }

        // With groupMargin at 12dp, the first row of the second group sits 12dp below the previous
        // group's last row, and onDraw leaves that gap unfilled.
        if (isGroupFirst(parent, view)) {
            // First item in group gets margin
            outRect.top = groupMargin
        } else {
            // Other items get divider height
            outRect.top = dividerHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return
        drawable.setColor(bgColor)
        forEachChild(parent) { child, isGroupFrist, isInGroup, isGroupLast ->
            if (isGroupFrist || isInGroup || isGroupLast) {
                // Decorated bounds include the top offset, so middle and last rows also fill the
                // divider strip above them and the rows join into one card.
                val bounds = getDecoratedBounds(parent, child) ?: return@forEachChild
                if (isGroupFrist) {
                    // Drops the group margin from the fill so the gap between groups stays
                    // unpainted.
                    bounds.top = child.top
                }
                drawable.bounds = bounds
                drawable.draw(canvas)
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        drawable.setColor(dividerColor)
        drawable.cornerRadius = 0f
        forEachChild(parent) { child, isGroupFirst, isInGroup, isGroupLast ->
            if (isInGroup || isGroupLast && !isGroupFirst) {
                val bounds = getDecoratedBounds(parent, child) ?: return@forEachChild
                bounds.inset(dividerInset, 0)
                // Skips rows whose top offset is not the divider strip, such as row 0 or a row
                // with a groupMargin offset, unless groupMargin equals the divider height.
                if (layoutManager.getTopDecorationHeight(child) != dividerHeight) {
                    return@forEachChild
                }
                drawable.setBounds(
                    bounds.left,
                    bounds.top,
                    bounds.right,
                    bounds.top + dividerHeight,
                )
                drawable.draw(canvas)
            }
        }
    }

    private fun forEachChild(parent: RecyclerView, block: (child: View, isGroupFirst: Boolean, isInGroup: Boolean, isGroupLast: Boolean) -> Unit) {
        val childCount = parent.childCount
        // Carried across visible children, starting from the rows above the first one, so middle
        // rows of a group whose first row is scrolled off still count as in the group.
        var isInGroup = parent.children.firstOrNull { parent.getChildLayoutPosition(it) != RecyclerView.NO_POSITION }
            ?.let { isInOpenGroup(parent, it) } == true // 标记是否正在处理一个组

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            if (parent.getChildLayoutPosition(child) == RecyclerView.NO_POSITION) {
                continue
            }

            val isGroupFirst = isGroupFirst(parent, child)
            val isGroupLast = isGroupLast(parent, child)

            // 选择合适的圆角
            if (isGroupFirst && isGroupLast) {
                // 单个item组
                drawable.cornerRadius = bgCornerRadius
            } else if (isGroupFirst) {
                // 组的第一个item
                drawable.cornerRadii = topCornerRadius
            } else if (isGroupLast) {
                // 组的最后一个item
                drawable.cornerRadii = bottomCornerRadius
            } else if (isInGroup) {
                // 组中间的item
                drawable.cornerRadius = 0f
            }

            block(child, isGroupFirst, isInGroup, isGroupLast)

            // Updated after the callback, so block sees whether earlier rows opened a group: a
            // first row that is not also last opens one, a last row closes it, and other rows
            // carry the state.
            isInGroup = if (isGroupFirst && !isGroupLast) {
                true
            } else if (isGroupLast) {
                false
            } else {
                isInGroup
            }
        }
    }

    private fun getDecoratedBounds(parent: RecyclerView, child: View): Rect? {
        parent.layoutManager ?: return null
        // Writes the child's bounds with margins and decoration offsets into tmpBounds, replacing
        // whatever the previous caller left.
        parent.layoutManager?.getDecoratedBoundsWithMargins(child, tmpBounds)
        tmpBounds.inset(menuItemHorizontalPadding, 0)
        return tmpBounds
    }
}

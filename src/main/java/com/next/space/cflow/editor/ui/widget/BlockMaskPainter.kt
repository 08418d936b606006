/*
 * Paints multi-selection feedback over blocks in an editor RecyclerView. It draws a rounded mask
 * over a block and its visible descendants, a mask over a single view, and a circular selected or
 * unselected icon near the right edge. Every drawing method converts child view bounds into
 * RecyclerView coordinates through shared scratch objects, so calls must not interleave across
 * threads. Mask edges are trimmed by summing margins and paddings from the blocks' indent info
 * lists. Table blocks can be swapped for the table-row holder that follows them.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.indentInfoList
import android.project.com.editor_provider.model.getLastChildIndex
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.operation.isIndividualSelectable
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSyncContainerOrSyncRefrence
import com.next.space.cflow.editor.ui.view.viewHolder.IExceedsWidthViewHolder
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

class BlockMaskPainter(context: Context) {

    /**
     * Describes how a mask is drawn: radius is used for both corner axes, and wrapContent picks
     * between hugging the indented content and spanning the RecyclerView. Either paint may be
     * null, which skips that drawing pass.
     */
    class SelectionMaskConfig(
        val radius: Float = 0f,
        val wrapContent: Boolean = false,
        val fillPaint: Paint?,
        val strokePaint: Paint?,
    ) {
        /**
         * Forces the style of each given paint so that one fills and the other outlines, whatever
         * style the caller set; this mutates the passed Paint objects.
         */
        init {
            fillPaint?.style = Paint.Style.FILL
            strokePaint?.style = Paint.Style.STROKE
        }
    }

    /**
     * Default config is fill only, with no outline, zero radius and full-width spanning.
     */
    val defaultMaskConfig by PropertyInSkin {
        SelectionMaskConfig(
            fillPaint = Paint().apply {
                color = SkinCompatResources.getColor(context, R.color.main_color_B1_006)
                style = Paint.Style.FILL
            },
            strokePaint = null,
        )
    }

    /**
     * Scratch objects reused by every draw call to avoid allocation; their contents are only
     * meaningful within a single call.
     */
    private val tmpRect = Rect()
    private val tmpRectF = RectF()
    private val tmpOffset = intArrayOf(0, 0)

    /**
     * Icon geometry in pixels: the circle's center sits iconCenterRight in from the padded right
     * edge and iconCenterTop below the block top plus its group margins.
     */
    private val iconRadius = getDp(6f)
    private val iconCenterTop = getDp(18)
    private val iconCenterRight = getDp(14)

    private val iconSelectedPaint by PropertyInSkin {
        Paint().apply {
            color = SkinCompatResources.getColor(context, R.color.main_color_B1)
        }
    }

    private val iconUnselectedPaint by PropertyInSkin {
        Paint().apply {
            color = SkinCompatResources.getColor(context, R.color.divider_color_1)
            style = Paint.Style.STROKE
            strokeWidth = getDp(1f)
        }
    }

    /**
     * 在块多选时, 给块绘制遮罩效果
     */
    fun drawMaskOnBlock(
        c: Canvas, parent: RecyclerView,
        adapter: BlockAdapter,
        position: Int,
        holder: BaseEditorBlockViewHolder,
        maskConfig: SelectionMaskConfig
    ) {
        // Gap between the holder's position in the whole RecyclerView and in its own block
        // adapter. For example, absolute 7 and binding 5 give 2, so data positions are shifted by
        // 2 before looking up holders in the RecyclerView.
        val offset = holder.absoluteAdapterPosition - holder.bindingAdapterPosition
        val viewHolderPosition = position + offset // ViewHolder 所在的实际的位置

        // 获得可见的最后一个 ViewHolder
        val lastChildIndex = adapter.data.getLastChildIndex(position)
        // If the subtree ends at position 40 but 25 is the last visible one, holder 25 supplies
        // the left, right and bottom edges. If no holder is found, nothing is drawn.
        val lastChildHolder =
            parent
                .findViewHolderForAdapterPosition(
                    lastChildIndex
                        .plus(offset)
                        // 以最后一个可见位置的 ViewHolder 为计算基准, 防止获取不到
                        .coerceAtMost((parent.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        )) as? BaseEditorBlockViewHolder
            ?: return

        // 获得首个块的缩进组视图（同步容器取其下一个块）
        val firstIndentGroupView = if (holder is EditorItemViewHolderSyncContainerOrSyncRefrence) {
            (parent.findViewHolderForAdapterPosition(viewHolderPosition + 1) as? BaseEditorBlockViewHolder)?.indentGroupView
        } else {
            (replaceViewHolder(parent, holder) as? BaseEditorBlockViewHolder ?: holder).indentGroupView
            holder.indentGroupView
        } ?: return

        // 最后位置的 Block 的 缩进组视图, 用于取左右及底部边界
        val lastChildIndentGroupView = lastChildHolder.indentGroupView

        // Indent data is read from the same block whose view supplies the top edge, which is the
        // next item for a sync container.
        val firstLocalIndent = if (holder is EditorItemViewHolderSyncContainerOrSyncRefrence) {
            adapter.data[position + 1]
        } else {
            adapter.data[position] // 从第一层开始（同步容器除外）
        } ?: return

        // Missing data at either end aborts the draw.
        val lastLocalIndent = adapter.data[lastChildIndex] ?: return

        // 由于缩进组之间存在间距, 上下左右不完全相邻, 通过梯形图可以看出规则:
        // 上方为 firstIndentGroupView 对应的 indentInfo 的 groupTopMargin
        // 左右方为首个 block 对应的 indentInfo 的 paddingStart, paddingEnd
        // 下方为 block 最后位置对应的 indentInfo 的 paddingBottom

        // region 蒙层边界计算
        var groupTopMargin = 0
        // Paddings accumulate over every indent level except the innermost, while groupTopMargin
        // sums all of them. For example, with three levels, only levels 0 and 1 add parent
        // paddings.
        var paddingStart = 0
        var paddingEnd = 0
        var paddingBottom = 0
        firstLocalIndent.block.indentInfoList?.forEachIndexed { index, indentInfo ->
            groupTopMargin += indentInfo.groupTopMargin
            // 只有在非最后一层缩进时才需要计算左右内边距
            if (index + 1 < firstLocalIndent.block.indentInfoList!!.size) {
                paddingStart += indentInfo.parentPaddingStart
                paddingEnd += indentInfo.parentPaddingEnd
            }
        }

        // Only levels up to the first block's _localIndent count: margins for levels 0..n and
        // parent paddings for levels 0..n-1. For example, _localIndent 1 adds the
        // groupBottomMargin of levels 0 and 1 plus the parentPaddingBottom of level 0. A null
        // _localIndent counts as 0.
        lastLocalIndent.block.indentInfoList?.forEachIndexed { index, indentInfo ->
            if (index <= (firstLocalIndent.block._localIndent ?: 0)) {
                // 底部外边距叠加
                paddingBottom += indentInfo.groupBottomMargin
                // 如果是缩进级别 需要把 paddingBottom 加上
                if (index < (firstLocalIndent.block._localIndent ?: 0)) {
                    paddingBottom += indentInfo.parentPaddingBottom
                }
            }
        }
        // Reset because the scratch array keeps the previous call's values; holders that are not
        // IExceedsWidthViewHolder keep zero offsets.
        tmpOffset[0] = 0
        tmpOffset[1] = 0
        // 如果是 wrapContent, 需要修正左右的偏移量
        if (maskConfig.wrapContent && lastChildHolder is IExceedsWidthViewHolder) {
            lastChildHolder.getWidthOffset(tmpOffset)
        }
        // The top edge comes from the first block's group view, while left, right and bottom come
        // from the last child's group view. Each rect is converted into RecyclerView coordinates
        // before use.
        firstIndentGroupView.getDrawingRect(tmpRect)
        parent.offsetDescendantRectToMyCoords(firstIndentGroupView, tmpRect) // 转换到 RV 的坐标系中
        val top = tmpRect.top + groupTopMargin
        lastChildIndentGroupView.getDrawingRect(tmpRect)
        parent.offsetDescendantRectToMyCoords(lastChildIndentGroupView, tmpRect) // 转换到 RV 的坐标系中
        // With wrapContent, the horizontal extent follows the indented content, widened by the
        // holder's width offsets; otherwise it spans the RecyclerView between its paddings.
        val left = if (maskConfig.wrapContent) {
            tmpRect.left + paddingStart - tmpOffset[0]
        } else {
            parent.paddingLeft
        }
        val right = if (maskConfig.wrapContent) {
            tmpRect.right - paddingEnd + tmpOffset[1]
        } else {
            parent.width - parent.paddingRight
        }
        // Bottom is raised by the accumulated bottom margins and paddings so the trimmed area is
        // left unmasked.
        val bottom = tmpRect.bottom - paddingBottom

        // endregion

        maskConfig.fillPaint?.let { paint ->
            c.drawRoundRect(
                left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                maskConfig.radius, maskConfig.radius, paint,
            )
        }
        // The stroke is drawn after the fill, so the outline sits on top of it.
        maskConfig.strokePaint?.let { paint ->
            c.drawRoundRect(
                left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                maskConfig.radius, maskConfig.radius, paint,
            )
        }
    }

    /**
     * Masks one view's own bounds with no indent trimming. Without wrapContent it spans the full
     * RecyclerView width, ignoring the RecyclerView's padding.
     */
    fun drawMaskOnView(c: Canvas, parent: RecyclerView, view: View, maskConfig: SelectionMaskConfig) {
        // 过滤掉非附加状态的 block
        if (!view.isAttachedToWindow) {
            return
        }
        view.getDrawingRect(tmpRect)
        parent.offsetDescendantRectToMyCoords(view, tmpRect)
        if (!maskConfig.wrapContent) {
            tmpRect.left = 0
            tmpRect.right = parent.width
        }
        // Copied into the float rect so drawRoundRect can take it directly.
        tmpRectF.set(tmpRect)
        maskConfig.fillPaint?.let { paint ->
            c.drawRoundRect(
                tmpRectF, maskConfig.radius, maskConfig.radius, paint,
            )
        }
        maskConfig.strokePaint?.let { paint ->
            c.drawRoundRect(
                tmpRectF, maskConfig.radius, maskConfig.radius, paint,
            )
        }
    }

    /**
     * 在块多选时, 块的右上角会有一个圆形图标指示选中状态
     */
    fun drawSelectionIcon(c: Canvas, parent: RecyclerView, holder: RecyclerView.ViewHolder, selected: Boolean) {
        // Selectability is judged from the original holder's item, while the icon is placed using
        // the replacement row holder when one exists.
        val targetHolder = replaceViewHolder(parent, holder)
        val item = holder.getItem()
        // 扩展类型为 100001 的块不绘制选择图标
        if (item == null || !item.isIndividualSelectable() || item.blockExtType == 100001) {
            return
        }
        doDrawSelectionIcon(c, parent, targetHolder ?: holder, selected)
    }

    /**
     * 绘制选择图标
     */
    private fun doDrawSelectionIcon(c: Canvas, parent: RecyclerView, holder: RecyclerView.ViewHolder, selected: Boolean) {
        // Summing every level's group top margin moves the icon down past the gaps above the
        // block's content.
        var groupTopMargin = 0
        val item = holder.getItem() ?: return
        item.block.indentInfoList?.forEach { info ->
            groupTopMargin += info.groupTopMargin
        }
        holder.itemView.getDrawingRect(tmpRect)
        parent.offsetDescendantRectToMyCoords(holder.itemView, tmpRect) // 转换到 RV 的坐标系中
        // The x position depends only on the RecyclerView's width and right padding, so every icon
        // lines up in one column regardless of indent.
        c.drawCircle(
            (
                    parent.width - parent.paddingRight - iconCenterRight
                    ).toFloat(),
            (
                    tmpRect.top + groupTopMargin + iconCenterTop
                    ).toFloat(),
            iconRadius,
            if (selected) iconSelectedPaint else iconUnselectedPaint,
        )
    }

    /**
     * Returns the following holder only when this block is a TABLE and the next item is a
     * TABLE_ROW. It also returns null when the next position has no bound holder on screen;
     * callers then fall back to the original holder.
     */
    fun replaceViewHolder(parent: RecyclerView, holder: RecyclerView.ViewHolder): RecyclerView.ViewHolder? {
        val item = holder.getItem() ?: return null
        if (item.block.type == BlockType.TABLE) {
            val checkHolder =
                parent.findViewHolderForAdapterPosition(holder.absoluteAdapterPosition + 1) ?: return null
            val checkItem = checkHolder.getItem() ?: return null
            if (checkItem.block.type == BlockType.TABLE_ROW) {
                return checkHolder
            }
        }
        return null
    }

    /**
     * Returns null when the holder is not bound to a BaseBlockAdapter or its position is outside
     * the data range, such as NO_POSITION (-1).
     */
    private fun RecyclerView.ViewHolder.getItem(): BlockResponse? {
        val adapter = this.bindingAdapter
        val position = this.bindingAdapterPosition
        if (adapter !is BaseBlockAdapter || position < 0 || position >= adapter.data.size) {
            return null
        }
        return adapter.getItem(position)
    }
}

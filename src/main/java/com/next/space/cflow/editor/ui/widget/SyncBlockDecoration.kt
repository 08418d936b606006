/*
 * Outlines the sync container or sync reference block whose id equals the adapter's current
 * container id, drawing over the editor list. For every visible block row it walks the row's
 * indent levels in list order, summing each level's paddings and group margins, and for each
 * matching sync level it strokes that row's share of the outline in the level's sync colour.
 * drawStroke chooses the share: a full rounded rectangle, a rounded top edge with sides, a rounded
 * bottom edge with sides, or the sides alone, so consecutive rows form one outline.
 * getExtBackgroundType adjusts that choice for rows inside an ext group.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.project.com.editor_provider.model.BlockBackgroundType
import android.project.com.editor_provider.model.IndentInfo
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSyncContainerOrSyncRefrence
import com.zenrorel.utils.dp

class SyncBlockDecoration(val adapter: BlockAdapter) : RecyclerView.ItemDecoration() {

    /**
     * These sizes are converted from dp on first use; strokeWidth also seeds the paint, whose
     * colour is replaced before every stroke.
     */
    private val strokeWidth: Float by lazy { 2f.dp }
    private val radius: Float by lazy { 5f.dp }
    private val dp16: Float by lazy { 16f.dp }
    private val dp5: Float by lazy { 5f.dp }

    private val strokePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.RED
            strokeWidth = this@SyncBlockDecoration.strokeWidth
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Границы ItemView
        val itemLeft = parent.paddingStart + dp16
        // The right bound is taken from the canvas width rather than the RecyclerView width; both
        // bounds sit 16 dp inside the padding.
        val itemRight = c.width - parent.paddingEnd - dp16

        for (i in 0..parent.childCount) {
            val child = parent.getChildAt(i) ?: continue
            val holder = parent.getChildViewHolder(child)
            if (holder is BaseEditorBlockViewHolder && holder.itemData != null) {
                // A row whose holder returns no indent info draws nothing; null levels are dropped
                // before the walk.
                val indentInfo = holder.getIndentInfo(holder.itemData!!) ?: continue
                val infoList = indentInfo.filterNotNull()
                // These stay null unless the block is an ext type or has ext descendants, and null
                // makes getExtBackgroundType keep each level's own type.
                var isFirst: Boolean? = null
                var isLast: Boolean? = null

                if (holder.itemData!!.isBlockExtType || holder.itemData!!.extDescendantCount > 0) {
                    isFirst = holder.itemData!!.isExtItemGroupFirst
                    isLast = holder.itemData!!.isExtItemGroupLast
                }

                val itemBottom = child.bottom.toFloat()
                // For a sync container or reference row the top moves to 5 dp above the row's
                // bottom, so only a thin strip at its foot carries the stroke.
                val itemTop =
                    if (holder is EditorItemViewHolderSyncContainerOrSyncRefrence) {
                        itemBottom - dp5
                    } else child.top.toFloat()

                // Running totals of the levels already passed; each stroke is positioned by the
                // paddings of the levels listed before it.
                var left = 0
                var bottom = 0
                var right = 0
                var top = 0
                var itemTopOffset = 0
                var bottomOffset = 0
                var index = 0

                for (info in infoList) {
                    // The bottom margin is added before this level is drawn, so its own bottom
                    // margin lifts its stroke, whereas its top margin and paddings are added
                    // afterwards and only shift later levels.
                    bottomOffset += info.groupBottomMargin
                    val nextIndex = index + 1
                    val isLastInfo = nextIndex == infoList.size

                    if (info.blockType == BlockType.SYNC_CONTAINER || info.blockType == BlockType.SYNC_REFERENCE) {
                        // Only levels whose block id equals the adapter's current container id are
                        // outlined; while that id is null no row draws anything.
                        if (adapter.currentContainerId.get() != null && adapter.currentContainerId.get() == info.currentBlockId) {
                            // A matching level with no sync colour ends the walk for this row, so
                            // no later level is checked.
                            val syncBlockColor = info.syncBlockColor ?: break
                            val paint = strokePaint
                            paint.color = syncBlockColor

                            // Start and end paddings are cut by 8 dp, widening the outline past
                            // the content on both sides, and on the last level the top padding
                            // grows by the stroke width. Example at 2 px per dp, after one level
                            // with start padding 40: paddingStart is 40 - 16 = 24, so targetLeft
                            // is itemLeft + 24 + 2.
                            drawStroke(
                                c,
                                getExtBackgroundType(isFirst, isLast, info),
                                left - 8.dp,
                                bottom,
                                right - 8.dp,
                                top + if (isLastInfo) paint.strokeWidth.toInt() else 0,
                                itemTopOffset,
                                bottomOffset,
                                itemLeft,
                                itemTop,
                                itemRight,
                                itemBottom
                            )
                        }
                    }

                    left += info.parentPaddingStart
                    bottom += info.parentPaddingBottom
                    right += info.parentPaddingEnd
                    top += info.parentPaddingTop
                    itemTopOffset += info.groupTopMargin
                    index = nextIndex
                }
            }
        }
    }

    /**
     * Вспомогательная функция для отрисовки обводки синхронизированного блока
     */
    private fun drawStroke(
        canvas: Canvas,
        backgroundType: BlockBackgroundType,
        paddingStart: Int,
        paddingBottom: Int,
        paddingEnd: Int,
        paddingTop: Int,
        groupTopMargin: Int,
        groupBottomMargin: Int,
        itemLeft: Float,
        itemTop: Float,
        itemRight: Float,
        itemBottom: Float
    ) {
        // Размеры
        val radius = radius
        // Example at 2 px per dp: radius 10 px, stroke 4 px, diameter 20 px. Insetting left, right
        // and bottom by half the stroke keeps the whole stroke width inside the padded bounds on
        // those sides.
        val stroke = strokePaint.strokeWidth
        val diameter = radius * 2

        // Целевые значения
        val targetLeft = itemLeft + paddingStart + stroke / 2f
        val targetTop = itemTop + (paddingTop + groupTopMargin)
        val targetRight = itemRight - (stroke / 2f + paddingEnd)
        // bottom and top leave out the group margins and half-stroke insets, so the open ends of
        // the partial shapes reach the row's padded edges instead of stopping at the inset
        // outline.
        val bottom = itemBottom - paddingBottom
        val targetBottom = bottom - stroke / 2f - groupBottomMargin

        val top = itemTop + paddingTop

        when (backgroundType) {
            BlockBackgroundType.Normal -> {
                // Полное скругление
                canvas.drawRoundRect(
                    targetLeft,
                    targetTop,
                    targetRight,
                    targetBottom,
                    radius,
                    radius,
                    strokePaint
                )
            }

            BlockBackgroundType.TOP -> {
                // Скругление сверху
                val path = Path().apply {
                    // Starts at the row's bottom on the left, climbs to the top-left arc, sweeps
                    // 90 degrees from the left side onto the top edge, crosses, and mirrors down
                    // the right side, leaving the bottom open.
                    moveTo(targetLeft, bottom)
                    lineTo(targetLeft, targetTop + radius)
                    arcTo(
                        targetLeft,
                        targetTop,
                        targetLeft + diameter,
                        targetTop + diameter,
                        180f,
                        90f,
                        false
                    )
                    lineTo(targetRight - radius, targetTop)
                    arcTo(
                        targetRight - diameter,
                        targetTop,
                        targetRight,
                        targetTop + diameter,
                        270f,
                        90f,
                        false
                    )
                    lineTo(targetRight, bottom)
                }
                canvas.drawPath(path, strokePaint)
            }

            BlockBackgroundType.BOTTOM -> {
                // Скругление снизу
                val path = Path().apply {
                    // Mirror of TOP: runs down from the row's top on each side, with arcs swept by
                    // -90 degrees so they turn from the left side onto the bottom edge and from
                    // the bottom up into the right side; the top stays open.
                    moveTo(targetLeft, top)
                    lineTo(targetLeft, targetBottom - radius)
                    arcTo(
                        targetLeft,
                        targetBottom - diameter,
                        targetLeft + diameter,
                        targetBottom,
                        180f,
                        -90f,
                        false
                    )
                    lineTo(targetRight - radius, targetBottom)
                    arcTo(
                        targetRight - diameter,
                        targetBottom - diameter,
                        targetRight,
                        targetBottom,
                        90f,
                        -90f,
                        false
                    )
                    lineTo(targetRight, top)
                }
                canvas.drawPath(path, strokePaint)
            }

            else -> {
                // Только боковые линии
                val path = Path().apply {
                    // Two separate segments because of the second moveTo, so no line joins the
                    // left and right sides.
                    moveTo(targetLeft, top)
                    lineTo(targetLeft, bottom)
                    moveTo(targetRight, top)
                    lineTo(targetRight, bottom)
                }
                canvas.drawPath(path, strokePaint)
            }
        }
    }

    companion object {
        /**
         * Вспомогательный метод для определения типа фона в зависимости от позиции
         */
        fun getExtBackgroundType(
            isExtFirst: Boolean?,
            isExtLast: Boolean?,
            indentInfo: IndentInfo
        ): BlockBackgroundType {
            // Null flags, set when the row is neither an ext block nor has ext descendants, leave
            // the level's type unchanged.
            if (isExtFirst == null || isExtLast == null) return indentInfo.backgroundType
            when (indentInfo.backgroundType) {
                // A Normal block that is first in its ext group is drawn as TOP, and one that is
                // last is drawn as BOTTOM. One that is both keeps its full outline. Otherwise the
                // code falls through to MIDDLE.
                BlockBackgroundType.Normal -> when {
                    isExtFirst && isExtLast -> return BlockBackgroundType.Normal
                    isExtFirst -> return BlockBackgroundType.TOP
                    isExtLast -> return BlockBackgroundType.BOTTOM
                }

                // A TOP level stays TOP only on the first row of the ext group and a BOTTOM level
                // only on its last; elsewhere both become MIDDLE, as does any other type. Example:
                // BOTTOM with isExtLast false gives MIDDLE.
                BlockBackgroundType.TOP -> {
                    return if (isExtFirst) BlockBackgroundType.TOP else BlockBackgroundType.MIDDLE
                }

                BlockBackgroundType.BOTTOM -> {
                    return if (isExtLast) BlockBackgroundType.BOTTOM else BlockBackgroundType.MIDDLE
                }

                else -> {}
            }
            return BlockBackgroundType.MIDDLE
        }
    }
}

/*
 * Starts a drag for a row of the side drawer list. It takes the touched block plus the rows after
 * it that are indented deeper. It refuses placeholders, empty blocks and blocks whose source
 * permission ranks below writer. getStartRange stores sourceBlockRange in binding positions, and
 * createClipData and createLocalState later read it to build the drag's title and DragInfo.
 */
package com.next.space.cflow.editor.ui.gesture

import android.content.ClipData
import android.graphics.Point
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isEmptyBlock
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.sourcePermission
import android.view.HapticFeedbackConstants
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewItemDragStarter
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.editor.ui.adapter.SideDrawerListAdapter

class DrawerSideItemDragStarter(
    val adapter: SideDrawerListAdapter,
    recyclerView: RecyclerView,
    val blockHolder: RecyclerView.ViewHolder,
) : RecycleViewItemDragStarter(
    recyclerView,
    blockHolder,
) {
    /**
     * Copies the shadow touch offset into the DragInfo only if the base start succeeded. dragInfo
     * is assigned only in createLocalState, so it stays null here unless that has already run.
     */
    override fun start(event: MotionEvent): Boolean {
        val result = super.start(event)
        if (result) {
            dragInfo?.shadowTouchOffset = shadowTouchOffset
        }
        return result
    }

    override fun createClipData(): ClipData {
        // sourceBlockRange holds binding positions, so its start indexes adapter.data directly; an
        // index outside the list gives a null title.
        val data = adapter.data.getOrNull(sourceBlockRange.start)
        val item = ClipData.Item(data?.getDisplayTitle())
        // The side-block type is both the label and the only MIME type, which is what
        // isSideBlockDrag matches on the receiving side.
        return ClipData(
            SPECIAL_DRAG_TYPE_SIDE_BLOCK,
            arrayOf(SPECIAL_DRAG_TYPE_SIDE_BLOCK),
            item
        )
    }

    private var dragInfo: DragInfo? = null

    /**
     * Binding-adapter positions of the dragged group, both ends inclusive; it is set only when
     * getStartRange allows the drag.
     */
    var sourceBlockRange: IntRange = IntRange.EMPTY

    override fun createLocalState(): Any? {
        val blocks = adapter.data
        // Returns no local state when the start index falls outside the list.
        val sourceBlock = blocks.getOrNull(sourceBlockRange.start) ?: return null
        return DragInfo(
            sourceBlock = sourceBlock,
            group = sourceBlock.rootSubNodeGroup,
            dragRangeStart = sourceBlockRange.start,
            dragRangeEnd = sourceBlockRange.endInclusive,
        ).also { dragInfo = it }
    }

    override fun getStartRange(event: MotionEvent): IntRange {
        val blocks = adapter.data
        //拖拽节点
        val originDragNodePosition = holder.bindingAdapterPosition
        //拖拽块范围
        val dragGroupPosRange = getDragGroupPosRange(blocks, originDragNodePosition)
        // The range is empty when the holder has no valid binding position, e.g. a negative one.
        if (dragGroupPosRange.isEmpty()) return dragGroupPosRange
        blocks.getOrNull(dragGroupPosRange.first)?.takeIf {
            it.isPlaceholder.not()
                    && it.isEmptyBlock.not()
        }?.let {
            (it.sourcePermission)?.let {
                // A null source permission skips this check; only roles ranking below WRITER block
                // the drag.
                if(it < PermissionDTO.PermissionRole.WRITER){
                    return IntRange.EMPTY
                }
            }

            recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // Kept in binding positions for createClipData and createLocalState, while the
            // returned range is shifted to absolute positions.
            sourceBlockRange = dragGroupPosRange
            // Gap between absolute and binding positions. For example, binding 3 and absolute 5
            // give 2, so a group 3..4 is returned as 5..6.
            val offset = holder.absoluteAdapterPosition - originDragNodePosition
            return IntRange(
                dragGroupPosRange.start + offset,
                dragGroupPosRange.endInclusive + offset
            )
        }
        // Reached when the first block is missing, a placeholder or empty, so no drag starts.
        return IntRange.EMPTY
    }

    /**
     * 先确定拖拽部分，
     * @param blocks 整个列表
     * @param position 目标位置
     * 拖拽组成
     * 1.多个placeHolder
     * 2.多个实体block
     * 3.1 + 2
     */
    private fun getDragGroupPosRange(blocks: List<BlockDTO>, position: Int): IntRange {
        if (position < 0 || position >= blocks.size) {
            return IntRange.EMPTY
        }
        val mainBlock = blocks.getOrNull(position) ?: return IntRange.EMPTY
        // A missing indent counts as 0, both here and for the rows below.
        val mainIndent = mainBlock.`_localIndent` ?: 0
        // The group ends just before the first later row whose indent is not deeper. For example,
        // indents 0,1,2,1 at position 1 stop at index 3, giving 1..2; with no such row the group
        // runs to the end of the list.
        val lastPos = (position + 1 until blocks.size).firstOrNull {
            val block = blocks.getOrNull(it)
            block == null || (block.`_localIndent` ?: 0) <= mainIndent
        }?.minus(1) ?: (blocks.size - 1)
        return IntRange(position, lastPos)
    }

    private fun BlockDTO.isRootSubNode(): Boolean {
        return (`_localIndent` ?: 0) == 0
    }

    /**
     * Local state of a side drawer drag: the first dragged block, its root group, and the dragged
     * binding range inclusive at both ends.
     */
    class DragInfo(
        val sourceBlock: BlockDTO,
        val group: RootSubNodeGroup?,
        val dragRangeStart: Int,
        val dragRangeEnd: Int,
        var shadowTouchOffset: Point = Point(),
    )
}

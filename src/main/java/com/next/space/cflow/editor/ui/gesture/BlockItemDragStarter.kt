/*
 * Starts a long-press drag for a group of editor block rows in a RecyclerView. getStartRange picks
 * the adapter positions that move together and refuses placeholders and blocks below writer
 * permission. It records the accepted range in sourceBlockRange and returns it shifted to absolute
 * positions. createLocalState and createClipData read that recorded range to build the drag
 * payload and its label. The BlockDragInfo built as local state is kept, so start can copy the
 * shadow touch offset into it once the base starter succeeds.
 */
package com.next.space.cflow.editor.ui.gesture

import android.content.ClipData
import android.graphics.Rect
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.sourcePermission
import android.project.com.editor_provider.model.isPlaceholder
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewItemDragStarter
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

class BlockItemDragStarter(
    val adapter: BaseBlockAdapter,
    recyclerView: RecyclerView,
    val blockHolder: BaseEditorBlockViewHolder,
) : RecycleViewItemDragStarter(recyclerView, blockHolder) {
    /**
     * Same object returned by createLocalState, kept so start can write the shadow offset into it.
     */
    private var dragInfo: BlockDragInfo? = null
    /**
     * Binding-adapter positions of the dragged group, indexed like adapter.data; EMPTY until
     * getStartRange accepts a drag.
     */
    var sourceBlockRange: IntRange = IntRange.EMPTY

    override fun start(event: MotionEvent): Boolean {
        adapter.selection.clear()

        val success = super.start(event)
        if (success) {
            // Stays unset when createLocalState found no block at the range start and dragInfo is
            // null.
            dragInfo?.shadowTouchOffset = shadowTouchOffset
        }

        return success
    }

    override fun createClipData(): ClipData {
        // The label is the first dragged block's display title, or null when no row exists there.
        val title: CharSequence? = adapter.data.getOrNull(sourceBlockRange.first)
            ?.block?.getDisplayTitle()
        return ClipData(
            "drag_block",
            arrayOf("drag_block"),
            ClipData.Item(title),
        )
    }

    override fun createLocalState(): Any? {
        val dragSourceBlock = adapter.data.getOrNull(sourceBlockRange.first)?.block ?: return null

        dragInfo = BlockDragInfo(
            sourceBlock = dragSourceBlock,
            listParentId = adapter.listParentId,
            dragRangeStart = sourceBlockRange.first,
            dragRangeEnd = sourceBlockRange.last,
        )
        return dragInfo
    }

    override fun getStartRange(event: MotionEvent): IntRange {


        // 1. 检查长按拖拽开关
        if (!blockHolder.isLongPressDragEnabled(event)) {
            return IntRange.EMPTY // 空范围表示不拖拽
        }


        val data = adapter.data
        // The range comes from binding positions because adapter.data is indexed that way.
        var result = data.getDragGroupPosRange(holder.bindingAdapterPosition)

        if (result.isEmpty()) return result

        data.getOrNull(result.first)?.block?.also { block ->
            if (block.isPlaceholder) return IntRange.EMPTY
            // A null source permission does not block the drag; only a known role below WRITER
            // does.
            if (block.sourcePermission?.let { it < PermissionDTO.PermissionRole.WRITER } == true) {
                return IntRange.EMPTY
            }
        } ?: return IntRange.EMPTY


        recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

        // Stored before the shift below, so later lookups into adapter.data still use binding
        // positions.
        sourceBlockRange = result  // 记录BlockRange

        // This is the offset of this adapter inside the RecyclerView's outer adapter. For example,
        // binding 3 and absolute 5 give offset 2, so 3..4 becomes 5..6.
        val screenOffset = holder.absoluteAdapterPosition - holder.bindingAdapterPosition

        result = IntRange(result.first + screenOffset, result.last + screenOffset)

        return result
    }


    override fun clipDragShadow(
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        clipShadowBounds: Rect,
    ) {
        val contentBlockRect = Rect()
        // The shadow starts as the content rect of the first block holder, without indent padding.
        holders.filterIsInstance<BaseEditorBlockViewHolder>()
            .takeIf { it.isNotEmpty() }
            ?.let {
                it.first().calBlockContentBoundsInParent(contentBlockRect)
                clipShadowBounds.set(contentBlockRect)
            }
        // With two or more holders, left, right and bottom widen to the last holder's content; top
        // keeps the first holder's value.
        holders.filterIsInstance<BaseEditorBlockViewHolder>()
            .takeIf { it.size > 1 }
            ?.let {
                it.last().calBlockContentBoundsInParent(contentBlockRect)
                if (contentBlockRect.left < clipShadowBounds.left) {
                    clipShadowBounds.left = contentBlockRect.left
                }
                if (contentBlockRect.right > clipShadowBounds.right) {
                    clipShadowBounds.right = contentBlockRect.right
                }
                if (contentBlockRect.bottom > clipShadowBounds.bottom) {
                    clipShadowBounds.bottom = contentBlockRect.bottom
                }
            }
    }
}

package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindNavsDbFunction
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class BaseEditorBlockViewHolderSourcePageFinder(
    private val holder: BaseEditorBlockViewHolder
) : Function<Box<BlockDTO>, BlockDTO> {
    override fun apply(box: Box<BlockDTO>): BlockDTO {
        val uuid = holder.itemData?.block?.uuid ?: ""
        // The last block on the navigation path of the held block is taken as the source page; a
        // missing uuid is searched as an empty string.
        return BlockFindNavsDbFunction(uuid).apply(box).last()
    }
}

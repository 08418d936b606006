package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BaseEditorBlockViewHolderAffectedPageCounter(
    private val holder: BaseEditorBlockViewHolder
) : Function<BlockDTO, ObservableSource<out Long>> {
    override fun apply(sourcePage: BlockDTO): ObservableSource<out Long> {
        val blockId = holder.itemData?.block?.uuid ?: ""
        return BlockRepository.getBacklinksWithCount(blockId).map { stats ->
            val list = stats.second
            val index = list.indexOfFirst { it.block.uuid == sourcePage.uuid }
            val dup = index >= 0

            // The source page itself is not counted as an affected page
            (stats.first ?: 0L).coerceAtLeast(list.size.toLong()).minus(if (dup) 1 else 0)
        }
    }
}

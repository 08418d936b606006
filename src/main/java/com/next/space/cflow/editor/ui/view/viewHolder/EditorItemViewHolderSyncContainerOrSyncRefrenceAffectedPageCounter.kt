package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.math.max

internal class EditorItemViewHolderSyncContainerOrSyncRefrenceAffectedPageCounter(val holder: EditorItemViewHolderSyncContainerOrSyncRefrence):Function<BlockDTO, ObservableSource<out Long>> {
    override fun apply(sourcePage: BlockDTO): ObservableSource<out Long>{
        // The count and the list can disagree, so the larger of the two is used before the source
        // page is subtracted.
        return BlockRepository.getBacklinksWithCount(holder.itemData?.block?.uuid?:"").map {
            //回链数量，不计来源页面
            val contains = it.second.indexOfFirst { result -> result.block.uuid == sourcePage.uuid } >= 0
            // Backlink count excludes the source page: with a server count of 5, three listed
            // backlinks and the source among them, this yields 5 - 1 = 4.
            max(it.first ?: 0L, it.second.size.toLong()) - if (contains) 1 else 0
        }
    }
}

package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryPageSyncFailedFlagClearer(
    private val pageId: String,
) : Function<Box<BlockDTO>, Unit> {
    /**
     * Clears the commit-failed flag on the page's failed blocks and on the collection views of any
     * table or ref-table among them.
     */
    override fun apply(it: Box<BlockDTO>) {
        val item = BlockRepository.getSyncFailedBlocks(it, pageId).apply {
            forEach {
                it._localCommitFailed = false
            }
        }
        // A LinkedHashSet removes duplicate view ids shared by several tables.
        val viewIdList = LinkedHashSet<Long>()
        item.filter {
            it.type.isTable() || it.type.isRefTable()
        }.forEach {
            viewIdList.addAll(it.views.orEmpty().map { it: String ->
                it.toObjectBoxId()
            })
        }
        it.put(item)
        val viewBox = it.store.boxFor(CollectionViewDTO::class.java)
        // Only views that getSafe finds are updated, so missing ids are skipped.
        viewBox.getSafe(viewIdList).onEach {
            it._localCommitFailed = false
        }.let {
            viewBox.put(it)
        }
    }
}

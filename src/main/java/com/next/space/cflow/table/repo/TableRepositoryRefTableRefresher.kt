package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import android.project.com.editor_provider.model.forceUpdate
import io.reactivex.rxjava3.functions.Consumer

/**
 * For reference tables only, forces the current block to refresh and submits a local extension
 * update. The submit is fire-and-forget, so its errors are not observed here.
 */
class TableRepositoryRefTableRefresher(private val currentBlock: BlockDTO) : Consumer<BlockDTO> {
    override fun accept(block: BlockDTO) {
        if (currentBlock.type.isRefTable()) {
            currentBlock.forceUpdate()
            BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateLocalExtension(currentBlock))
                .subscribe()
        }
    }
}

package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.cloud.upload.UploadManager

import io.reactivex.rxjava3.functions.Consumer

/**
 * Removes the row, cancels its upload, and deletes the block locally, without an undo op or sync.
 */
internal class BaseCloudFragmentCancelledUploadRemover(
    private val fragment: BaseCloudFragment,
    private val index: Int,
    private val item: BlockDTO,
) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        // The row is removed before the async deletion, so the list updates at once.
        fragment.fileListAdapter.removeItem(index)
        // A null uuid is turned into an empty string instead of being skipped.
        UploadManager.cancelTask(item.uuid ?: "")
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.deleteBlock(item).map { opList ->
                // the deletion stays local: no undo op, not synced
                for (dto in opList) {
                    dto._localNeedAutoGenerateUndoOp = false
                    dto._localOpType = OperationDTO.OperationType.LOCAL_ONLY
                }
                opList.toOpListResult()
            }
        ).subscribe()
    }
}

package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Once the block is deleted for good, its row leaves the list, if the row at [index] still shows
 * it.
 */
internal class BaseCloudFragmentDeletedForeverRowRemover(
    private val item: BlockDTO,
    private val fragment: BaseCloudFragment,
    private val index: Int,
) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        val adapter = fragment.fileListAdapter
        if (adapter.getItem(index)?.uuid == item.uuid) {
            adapter.removeItem(index)
        }
    }
}

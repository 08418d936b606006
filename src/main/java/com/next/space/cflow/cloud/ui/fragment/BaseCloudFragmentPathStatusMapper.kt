package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import io.reactivex.rxjava3.functions.Function

/**
 * The state the folder's options are offered for: that of the first page on its path that is
 * not in the normal state (in the trash, say), otherwise normal.
 */
internal object BaseCloudFragmentPathStatusMapper : Function<List<BlockDTO>, BlockStatus> {
    override fun apply(path: List<BlockDTO>): BlockStatus =
        path.firstOrNull { it.status != null && it.status != BlockStatus.NORMAL }?.status
            ?: BlockStatus.NORMAL
}

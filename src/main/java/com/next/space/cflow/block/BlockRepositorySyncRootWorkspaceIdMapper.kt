package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * The selected workspace's id, the empty string when it has none.
 */
internal object BlockRepositorySyncRootWorkspaceIdMapper : Function<BlockDTO, String> {
    override fun apply(workspace: BlockDTO): String = workspace.uuid ?: ""
}

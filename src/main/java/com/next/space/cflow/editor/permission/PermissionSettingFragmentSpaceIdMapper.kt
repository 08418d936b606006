package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Maps BlockDTO to spaceId string
 */
object PermissionSettingFragmentSpaceIdMapper : Function<BlockDTO, String> {
    /**
     * Yields the block's spaceId, or an empty string when it is null.
     */
    override fun apply(workspace: BlockDTO): String {
        return workspace.spaceId ?: ""
    }
}

package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Maps a block to its uuid, and a null uuid becomes an empty string.
 */
object WorkspaceGuestsFragmentAddMemberSpaceIdMapper :Function<BlockDTO, String>{
    override fun apply(it: BlockDTO): String {
        return it.uuid ?: ""
    }
}

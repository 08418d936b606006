package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the selected workspace with the logged-in user's id.
 */
internal object BlockPermissionUtilsWorkspaceUserPairer :
    BiFunction<BlockDTO, String, Pair<BlockDTO, String>> {
    override fun apply(workspace: BlockDTO, loginUserId: String): Pair<BlockDTO, String> =
        workspace to loginUserId
}

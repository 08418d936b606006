package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the loaded blocks with the page permission so both reach downstream together.
 */
object TableFragmentBlocksPermissionZipper :
    BiFunction<List<BlockDTO>, MaxPermission, Pair<List<BlockDTO>, MaxPermission>> {
    override fun apply(
        blocks: List<BlockDTO>,
        permission: MaxPermission,
    ): Pair<List<BlockDTO>, MaxPermission> {
        return Pair(blocks, permission)
    }
}

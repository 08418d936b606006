package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the path with the user's highest permission on the page.
 */
internal object ShareItemFragmentPathPermissionPairer :
    BiFunction<MutableList<BlockDTO>, MaxPermission, Pair<MutableList<BlockDTO>, MaxPermission>> {
    override fun apply(blocks: MutableList<BlockDTO>, maxPermission: MaxPermission): Pair<MutableList<BlockDTO>, MaxPermission> {
        return blocks to maxPermission
    }
}

package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission

import io.reactivex.rxjava3.functions.BiFunction

/**
 * Combines blocks and permission into a pair
 */
object PermissionSettingFragmentBlocksPermissionPairer : BiFunction<List<BlockDTO>, MaxPermission, Pair<List<BlockDTO>, MaxPermission>> {
    /**
     * Pairs the block list with the permission so both reach the next step as one value.
     */
    override fun apply(blocks: List<BlockDTO>, permission: MaxPermission): Pair<List<BlockDTO>, MaxPermission> {
        // Both values are passed through as received, with no filtering.
        return blocks to permission
    }
}

package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.MaxPermission

import io.reactivex.rxjava3.functions.BiFunction

/**
 * Combines blocks pair and permission pair
 */
object PermissionSettingFragmentPublicPermissionPairer : BiFunction<Pair<List<BlockDTO>, MaxPermission>, Pair<PermissionDTO, PermissionDTO?>, Pair<Pair<List<BlockDTO>, MaxPermission>, Pair<PermissionDTO, PermissionDTO?>>> {
    /**
     * Nests the block and permission pair with the two PermissionDTO values so one downstream step
     * receives all four.
     */
    override fun apply(blocks: Pair<List<BlockDTO>, MaxPermission>, perm: Pair<PermissionDTO, PermissionDTO?>): Pair<Pair<List<BlockDTO>, MaxPermission>, Pair<PermissionDTO, PermissionDTO?>> {
        // The outer pair keeps its order: blocks first, then the permission pair.
        return blocks to perm
    }
}

package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the page with whether its merged public permission lets anyone read it (public share on).
 */
internal object ShareItemFragmentPublicSharePairer :
    BiFunction<BlockDTO, Pair<PermissionDTO, PermissionDTO?>, Pair<BlockDTO, Boolean>> {
    override fun apply(block: BlockDTO, publicPermission: Pair<PermissionDTO, PermissionDTO?>): Pair<BlockDTO, Boolean> {
        val role = publicPermission.first.role ?: PermissionDTO.PermissionRole.NONE
        return block to (role >= PermissionDTO.PermissionRole.READER)
    }
}

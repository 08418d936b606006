package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.functions.Function

/**
 * Computes the effective permission from the path and the workspace. When no userId is given, it
 * uses the logged-in user's id.
 */
internal class BlockRepositorySelfMaxPermissionResolver(private val userId: String?) :
    Function<Pair<List<BlockDTO>, BlockDTO>, MaxPermission> {
    override fun apply(p: Pair<List<BlockDTO>, BlockDTO>): MaxPermission {
        return BlockRepository.getSelfMaxPermission(
            p.first,
            p.second,
            userId ?: UserProvider.getInstance().loginUserIdBlock
        )
    }
}

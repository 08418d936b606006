/*
 * Map step that joins the captured page triple with each emitted MaxPermission, building the Pair
 * shape that ContainsSelfMapper, MemberCheckFunction and PassThroughPair capture.
 */
package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.Function

/**
 * Pairs the page triple with the fetched permission.
 */
class SelfPermissionMapper(
    private val triple: Triple<BlockStatus, BlockDTO, Boolean>
) : Function<MaxPermission, Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>> {
    override fun apply(permission: MaxPermission): Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission> = triple to permission
}

/*
 * Map step for a user-id stream that, as a side effect, records whether the captured page block
 * contains that user, then emits the captured pair unchanged.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.isContainsSelf
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.functions.Function

/**
 * Records whether the page contains the logged-in user.
 */
class ContainsSelfMapper(
    private val pair: Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>
) : Function<String, Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>> {
    
    override fun apply(userId: String): Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission> {
        // pair.first.second is the BlockDTO held inside the triple.
        isContainsSelf = pair.first.second.isContainsSelf(userId)
        return pair
    }
}

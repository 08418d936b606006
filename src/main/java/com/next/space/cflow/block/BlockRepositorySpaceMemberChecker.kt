package com.next.space.cflow.block

import android.project.com.editor_provider.model.isContainsSelf
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Takes the login id first and the space block second, which is the order the zip that feeds it
 * must follow.
 */
internal object BlockRepositorySpaceMemberChecker : BiFunction<String, BlockDTO, Boolean> {
    override fun apply(loginId: String, space: BlockDTO): Boolean {
        return space.isContainsSelf(loginId)
    }
}

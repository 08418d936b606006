package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the block box with the logged-in user's id.
 */
internal object BlockSubmitCommentsBoxUserPairer :
    BiFunction<Box<BlockDTO>, String, Pair<Box<BlockDTO>, String>> {
    override fun apply(box: Box<BlockDTO>, loginUserId: String): Pair<Box<BlockDTO>, String> =
        box to loginUserId
}

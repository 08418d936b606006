/*
 * Pairs a user id with a block, as an RxJava BiFunction for combining two sources.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiFunction

internal object UserIdWithBlock :
    BiFunction<String, BlockDTO, Pair<String, BlockDTO>> {
    /**
     * The pair keeps argument order: user id first, then block.
     */
    override fun apply(userId: String, block: BlockDTO): Pair<String, BlockDTO> =
        Pair(userId, block)
}

/*
 * Joins two blocks into a Kotlin Pair in argument order, as an RxJava BiFunction for operators
 * that combine two sources.
 */
package com.next.space.cflow.editor.font

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * 将两个Block组合成Pair
 */
object PageStyleSettingFragmentBlockPairer : BiFunction<BlockDTO, BlockDTO, Pair<BlockDTO, BlockDTO>> {
    override fun apply(t1: BlockDTO, t2: BlockDTO): Pair<BlockDTO, BlockDTO> {
        return Pair(t1, t2)
    }
}

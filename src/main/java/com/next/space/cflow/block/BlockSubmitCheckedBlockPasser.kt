package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * The space's block limit was checked; the block goes on.
 */
internal class BlockSubmitCheckedBlockPasser(private val blockDTO: BlockDTO) : Function<Unit, BlockDTO> {
    override fun apply(checked: Unit): BlockDTO = blockDTO
}

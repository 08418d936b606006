package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal class BlockPermissionUtilsSpacePathPairer(
    private val list: List<BlockDTO>
) : Function<BlockDTO, Pair<BlockDTO, List<BlockDTO>>> {

    /**
     * Pairs each emitted block with the same list captured at construction; the list is not
     * copied.
     */
    override fun apply(block: BlockDTO): Pair<BlockDTO, List<BlockDTO>> {
        return block to list
    }
}

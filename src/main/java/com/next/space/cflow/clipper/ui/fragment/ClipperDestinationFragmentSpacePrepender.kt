package com.next.space.cflow.clipper.ui.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Prepends the given space to the emitted pair, keeping its order.
 */
internal class ClipperDestinationFragmentSpacePrepender(private val space: BlockDTO) :
    Function<Pair<BlockDTO, BlockDTO>, Triple<BlockDTO, BlockDTO, BlockDTO>> {
    override fun apply(t: Pair<BlockDTO, BlockDTO>): Triple<BlockDTO, BlockDTO, BlockDTO> {
        return Triple(space, t.first, t.second)
    }
}

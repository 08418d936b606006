package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositorySpaceRootUnitMapper : Function<BlockDTO, Unit> {
    override fun apply(space: BlockDTO) = Unit
}

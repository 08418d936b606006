package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Consumer

object BlockRepositoryCreateColumnItemRatioReset : Consumer<OpListResult<BlockDTO>> {
    override fun accept(it: OpListResult<BlockDTO>) {
        // Resets the new block's column ratio to 1.0; a null data is skipped.
        it.t.data?.columnRatio  = 1.0f
    }
}

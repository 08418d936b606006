package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Consumer

object BlockRepositoryCreateNewColumnsRatioReset : Consumer<OpListResult<BlockDTO>> {
    override fun accept(it: OpListResult<BlockDTO>) {
        // Same reset as the other column consumer: ratio 1.0, skipped when data is null.
        it.t.data?.columnRatio = 1.0f
    }
}

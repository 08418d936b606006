package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource

/**
 * Turns a block into the operation list that creates it, for submission downstream.
 */
internal object BaseCloudFragmentCreateBlockOpBuilder :
    io.reactivex.rxjava3.functions.Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(it)
    }
}

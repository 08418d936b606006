package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The operation that creates the block; missing ids and data are filled in first.
 */
internal object BlockSubmitCreateBlockOpsBuilder : Function<BlockDTO, ObservableSource<out List<OperationDTO>>> {
    override fun apply(blockDTO: BlockDTO): ObservableSource<out List<OperationDTO>> =
        Observable.fromCallable { OpUtils.createBlock(blockDTO) }
}

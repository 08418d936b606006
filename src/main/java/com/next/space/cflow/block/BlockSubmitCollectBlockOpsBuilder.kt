package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Adds the block to (or removes it from) the favorites of its space's views; a block that is not
 * stored locally gives no operations.
 */
internal class BlockSubmitCollectBlockOpsBuilder(
    private val uuid: String,
    private val isCollect: Boolean,
) : Function<Box<BlockDTO>, ObservableSource<out List<OperationDTO>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        val block = box.findById(uuid) ?: return Observable.empty()
        return Observable.just(OpUtils.collectBlock(box, block, isCollect))
    }
}

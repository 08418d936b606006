package com.next.space.cflow.block

import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.OperationDTO

import io.reactivex.rxjava3.core.ObservableSource

internal class BlockSubmitChangeDescribeForwarder(
    private val uuid: String
) : io.reactivex.rxjava3.functions.Function<List<SegmentDTO>?, ObservableSource<out List<OperationDTO>>> {
    override fun apply(describe: List<SegmentDTO>?): ObservableSource<out List<OperationDTO>> {
        // A null description throws here instead of clearing it.
        return BlockSubmit.changeDescribe(uuid, describe!!)

    }
}

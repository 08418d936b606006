package com.next.space.cflow.block

import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.OperationDTO

import io.reactivex.rxjava3.core.ObservableSource

internal class BlockSubmitChangeSegmentsForwarder(
    private val uuid: String,
) : io.reactivex.rxjava3.functions.Function<List<SegmentDTO>?, ObservableSource<out List<OperationDTO>>> {
    override fun apply(segments: List<SegmentDTO>?): ObservableSource<out List<OperationDTO>> {
        // A null segment list throws here instead of clearing the segments.
        return BlockSubmit.changeSegments(uuid, segments!!)
    }
}

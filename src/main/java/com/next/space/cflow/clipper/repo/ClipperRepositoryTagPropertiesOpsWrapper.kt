/*
 * Wraps an operation list as an operation result with a Unit value, so it can be chained like
 * other operation results.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.zenrorel.speed.collections.toMutableListOrCast

import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

/**
 * Same conversion as ClipperRepositoryTablePropertiesOpsWrapper: operations become a result with a Unit value.
 */
internal object ClipperRepositoryTagPropertiesOpsWrapper : Function<List<OperationDTO>, OpListResult<Unit>> {
    /**
     * Uses the same order as the table version, toMutableListOrCast then toOpListResult, so both
     * operation lists end up with one result type.
     */
    override fun apply(t: List<OperationDTO>): OpListResult<Unit> {
        return t.toMutableListOrCast().toOpListResult()
    }
}

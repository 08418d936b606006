/*
 * Flags every operation in a result as local-only by changing it in place.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Consumer

internal object LocalOnlyOpMarker : Consumer<OpListResult<BlockDTO>?> {
    override fun accept(result: OpListResult<BlockDTO>?) {
        // A null result or a null operation list throws a NullPointerException.
        for (dto in result!!.operations!!) {
            dto._localOpType = OperationDTO.OperationType.LOCAL_ONLY
        }
    }
}

package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import io.reactivex.rxjava3.functions.Function

/**
 * Wraps the merged delete operations as an OpListResult with no payload.
 */
internal object AIWritingDialogDeleteOpsWrapper : Function<List<OperationDTO>, OpListResult<Unit>> {
    /**
     * The list is copied into a mutable one before conversion, so the caller's list is not handed
     * over.
     */
    override fun apply(operations: List<OperationDTO>): OpListResult<Unit> = operations.toMutableList().toOpListResult()
}

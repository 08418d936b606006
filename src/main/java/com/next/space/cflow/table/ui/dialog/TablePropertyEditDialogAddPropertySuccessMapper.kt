package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.table.model.TablePropertyAndSchema

import io.reactivex.rxjava3.functions.Function

internal object TablePropertyEditDialogAddPropertySuccessMapper : Function<OpListResult<TablePropertyAndSchema>, OpListResult<Boolean>> {
    override fun apply(it: OpListResult<TablePropertyAndSchema>): OpListResult<Boolean> {
        // Keeps the queued operations and drops the property payload so callers only see success.
        return it.operations.toOpListResult(true)
    }
}

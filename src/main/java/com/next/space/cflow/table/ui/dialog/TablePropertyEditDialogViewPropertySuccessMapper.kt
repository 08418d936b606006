package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult

import io.reactivex.rxjava3.functions.Function

internal object TablePropertyEditDialogViewPropertySuccessMapper: Function<OpListResult<TablePropertyDTO>, OpListResult<Boolean>> {
    /**
     * Same mapping as TablePropertyEditDialogSubPagePropertySuccessMapper: keeps the operations and
     * reports success.
     */
    override fun apply(it: OpListResult<TablePropertyDTO>): OpListResult<Boolean> {
        //更新table属性信息成功
        return it.operations.toOpListResult(true)
    }

}

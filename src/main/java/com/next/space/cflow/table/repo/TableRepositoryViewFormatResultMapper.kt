package com.next.space.cflow.table.repo

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

//更新视图字段的提交结果转为Boolean
internal object TableRepositoryViewFormatResultMapper :
    Function<TransactionResult<Unit>, Boolean> {

    override fun apply(it: TransactionResult<Unit>): Boolean {
        // Reduces the transaction result to its boolean outcome for callers that only need success
        // or failure.
        return it.retBoolean
    }
}

package com.next.space.cflow.editor.ui.operation

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Result sink for a submit whose outcome is not needed; kept as a single object.
 */
internal object SpecialKeyEnterOperationSubmitResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(result: TransactionResult<Unit>) {
        // 忽略提交结果
    }
}

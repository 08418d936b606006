/*
 * Calls onDelete once the delete transaction emits a result, ignoring the result's content.
 */
package com.next.space.cflow.template.ui.operation

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

/**
 * 删除模板结果的消费者
 */
internal class TemplateOperationDeletedCallback(
    private val onDelete: () -> Unit
) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        onDelete.invoke()
    }
}

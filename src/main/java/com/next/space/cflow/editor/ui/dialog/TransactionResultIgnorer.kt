/*
 * A stateless RxJava mapping step; apply returns Unit, so downstream sees only completion.
 */
package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

/** 事务结果：无需处理返回值 */
internal object TransactionResultIgnorer : Function<TransactionResult<Unit>, Unit> {
    override fun apply(it: TransactionResult<Unit>) {}
}

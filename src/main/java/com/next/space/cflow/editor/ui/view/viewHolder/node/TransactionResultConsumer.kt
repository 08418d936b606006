/*
 * Accepts the transaction results of equation edits and does nothing with them.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

internal object TransactionResultConsumer : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
    }
}

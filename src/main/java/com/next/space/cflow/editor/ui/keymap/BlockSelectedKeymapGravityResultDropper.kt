/*
 * Converts a TransactionResult<Unit> into Unit by ignoring it, so an Rx chain can discard the
 * transaction result.
 */
package com.next.space.cflow.editor.ui.keymap

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

internal object BlockSelectedKeymapGravityResultDropper : Function<TransactionResult<Unit>, Unit> {
    override fun apply(it: TransactionResult<Unit>) {
    }
}

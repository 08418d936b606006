package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

internal class SimpleTableHandleDialogClearedDismisser(
  private val dialog: SimpleTableHandleDialog
) : Consumer<TransactionResult<Unit>> {
  /**
   * The result is ignored; any success just closes the dialog.
   */
  override fun accept(it: TransactionResult<Unit>) {
    dialog.dismissAllowingStateLoss()
  }
}

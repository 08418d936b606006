package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.utils.BlockFocusUtils
import io.reactivex.rxjava3.functions.Consumer

internal class SimpleTableHandleDialogRowDeletedHandler(
  private val dialog: SimpleTableHandleDialog
) : Consumer<TransactionResult<Unit>> {
  /**
   * The deleted row may have held focus, so both the editor focus and the table decoration are
   * cleared.
   */
  override fun accept(it: TransactionResult<Unit>) {
    dialog.dismissAllowingStateLoss()
    BlockFocusUtils.clearFocus()
    dialog.focusDecoration.clearFocus()
  }
}

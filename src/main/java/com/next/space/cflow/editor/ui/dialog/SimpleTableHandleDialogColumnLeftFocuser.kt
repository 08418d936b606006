package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogColumnLeftFocuser(
  private val dialog: SimpleTableHandleDialog
) : Function<TransactionResult<String>, ObservableSource<out Unit>> {
  /**
   * Focuses the first child of the table, or the table itself when it has none, at the column id
   * in the result.
   */
  override fun apply(it: TransactionResult<String>) =
    dialog.dismissAndRequestFocus(dialog.tableBlock.subNodes?.firstOrNull().orEmpty(), it.t)
}

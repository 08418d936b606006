package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogColumnRightFocuser(
  private val dialog: SimpleTableHandleDialog
) : Function<TransactionResult<String>, ObservableSource<out Unit>> {
  /**
   * Same as the previous handler: first child row or the table, with the result's id as the
   * column.
   */
  override fun apply(it: TransactionResult<String>) =
    dialog.dismissAndRequestFocus(dialog.tableBlock.subNodes?.firstOrNull().orEmpty(), it.t)
}

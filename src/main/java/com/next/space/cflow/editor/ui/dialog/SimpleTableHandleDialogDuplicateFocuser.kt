package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogDuplicateFocuser(
  private val dialog: SimpleTableHandleDialog
) : Function<TransactionResult<String>, ObservableSource<out Unit>> {
  /**
   * In row mode the new id is a row; otherwise it is a column, so rowId is empty and focus goes to
   * the table.
   */
  override fun apply(it: TransactionResult<String>) =
    if (dialog.rowMode) dialog.dismissAndRequestFocus(it.t, "")
    else dialog.dismissAndRequestFocus("", it.t)
}

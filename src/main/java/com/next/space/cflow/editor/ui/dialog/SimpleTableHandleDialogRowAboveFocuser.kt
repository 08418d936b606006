package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogRowAboveFocuser(
  private val dialog: SimpleTableHandleDialog
) : Function<TransactionResult<BlockDTO>, ObservableSource<out Unit>> {
  /**
   * Focuses the newly created row at the first column in the table's column order, or at no column
   * when there is none.
   */
  override fun apply(it: TransactionResult<BlockDTO>) =
    dialog.dismissAndRequestFocus(
      it.t.uuid ?: "",
      dialog.tableBlock.data?.format?.tableBlockColumnOrder?.firstOrNull().orEmpty()
    )
}

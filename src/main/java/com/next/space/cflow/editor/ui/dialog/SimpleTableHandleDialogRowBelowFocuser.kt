package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogRowBelowFocuser(
  private val dialog: SimpleTableHandleDialog
) : Function<TransactionResult<BlockDTO>, ObservableSource<out Unit>> {
  /**
   * Like the inserted-row case: the new row's uuid, with the first ordered column as the focus
   * column.
   */
  override fun apply(it: TransactionResult<BlockDTO>) =
    dialog.dismissAndRequestFocus(
      it.t.uuid ?: "",
      dialog.tableBlock.data?.format?.tableBlockColumnOrder?.firstOrNull().orEmpty()
    )
}

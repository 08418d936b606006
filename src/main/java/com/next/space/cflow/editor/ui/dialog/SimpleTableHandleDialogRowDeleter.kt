package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogRowDeleter(
  private val dialog: SimpleTableHandleDialog
) : Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
  /**
   * Deletes the given row from this table; the result carries only operations, no value.
   */
  override fun apply(it: BlockDTO) = SimpleTableRepository.deleteRow(dialog.tableBlock, it)
}

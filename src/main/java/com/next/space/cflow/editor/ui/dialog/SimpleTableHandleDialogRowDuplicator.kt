package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogRowDuplicator(
  private val dialog: SimpleTableHandleDialog
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
  /**
   * Duplicates the given row inside this table; the result carries the new row block plus its
   * operations.
   */
  override fun apply(it: BlockDTO) = SimpleTableRepository.duplicateRow(dialog.tableBlock, it)
}

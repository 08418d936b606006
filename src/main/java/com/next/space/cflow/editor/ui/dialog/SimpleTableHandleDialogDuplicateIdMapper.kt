package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import io.reactivex.rxjava3.functions.Function

internal object SimpleTableHandleDialogDuplicateIdMapper : Function<OpListResult<BlockDTO>, OpListResult<String>> {
  /**
   * Keeps the operations but reduces the block to its uuid, using an empty string when the uuid is
   * null.
   */
  override fun apply(it: OpListResult<BlockDTO>) =
    it.operations.toOpListResult(it.t.uuid ?: "")
}

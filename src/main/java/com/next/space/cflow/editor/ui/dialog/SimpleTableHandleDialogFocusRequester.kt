package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.containerBlockId
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Function

// Without a row id the focus goes to the table block itself, otherwise to the cell of the row.
internal class SimpleTableHandleDialogFocusRequester(
    private val rowId: String,
    private val dialog: SimpleTableHandleDialog,
    private val colId: String?
) : Function<Boolean, Unit> {
  /**
   * An empty rowId selects the table branch; a null colId becomes an empty cell part in the row
   * branch.
   */
  override fun apply(t: Boolean) {
    val info = if (rowId.isEmpty()) {
      BlockFocusUtils.FocusInfo(
        uuid = dialog.tableBlock.uuid,
        subId = colId,
        containerId = dialog.tableBlock.containerBlockId
      )
    } else {
      BlockFocusUtils.FocusInfo(
        uuid = rowId,
        subId = EditorItemViewHolderSimpleTableRowBase.CellId.toIdString(rowId, colId ?: ""),
        containerId = dialog.tableBlock.containerBlockId
      )
    }
    // Focus is only posted as an event here; whoever listens on the bus moves the cursor.
    RxBus.postEvent(info)
  }
}

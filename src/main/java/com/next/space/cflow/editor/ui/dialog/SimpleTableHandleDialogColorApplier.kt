package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import io.reactivex.rxjava3.functions.Consumer

internal class SimpleTableHandleDialogColorApplier(
  private val dialog: SimpleTableHandleDialog
) : Consumer<Pair<BlockDTO, BlockBottomColorOptionEntry>> {
  override fun accept(pair: Pair<BlockDTO, BlockBottomColorOptionEntry>) {
    val (block, option) = pair
    // Any option type other than text color is treated as a background change.
    val isTextColorChange = option.type == BlockBottomColor.TEXTCOLOR
    // Row mode colors the block itself; column mode colors the column of the table by columnId.
    if (dialog.rowMode) {
      SimpleTableRepository.setRowColor(block, option.color, isTextColorChange)
    } else {
      SimpleTableRepository.setColumnColor(
        block,
        dialog.columnId,
        option.color,
        isTextColorChange
      )
    }
    // Closes after the first choice; a state-loss-tolerant dismiss lets this run after the host
    // has saved its state.
    dialog.dismissAllowingStateLoss()
  }
}

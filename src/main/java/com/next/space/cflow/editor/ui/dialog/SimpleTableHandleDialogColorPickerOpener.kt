package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogColorPickerOpener(
  private val dialog: SimpleTableHandleDialog
) : Function<BlockDTO, ObservableSource<out Pair<BlockDTO, BlockBottomColorOptionEntry>>> {
  /**
   * Starts from the current colors so the picker opens with them selected: row colors in row mode,
   * else this column's.
   */
  override fun apply(block: BlockDTO): ObservableSource<out Pair<BlockDTO, BlockBottomColorOptionEntry>> {
    val colorFormat = BlockDTO()
    if (dialog.rowMode) {
      val format = block.data?.format
      colorFormat.textColor = format?.textColor
      colorFormat.backgroundColor = format?.backgroundColor
    } else {
      // A missing format or a columnId absent from the column map leaves both colors null.
      val osColumnFormat = dialog.tableBlock.data?.format
        ?.tableBlockColumnFormat
        ?.get(dialog.columnId)
      colorFormat.textColor = osColumnFormat?.textColor
      colorFormat.backgroundColor = osColumnFormat?.backgroundColor
    }
    val fragment = BlockColorSelectFragment.newInstance(
      colorFormat.backgroundColor, colorFormat.textColor
    )
    // The sheet is shown as a side effect of apply, so every emission opens a new picker.
    BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET) { fragment }
      .show(dialog.childFragmentManager, BlockColorSelectFragment::class.simpleName)
    // Each color choice emits one pair tying the choice to the original block.
    return fragment.componentObservable.map(SimpleTableHandleDialogColorChoicePairer(block))
  }
}

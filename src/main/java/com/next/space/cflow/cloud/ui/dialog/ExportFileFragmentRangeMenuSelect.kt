/*
 * Handles a pick from the range menu. It dismisses the sheet, stores the chosen range on the
 * owner's pending export request and shows the range's title in the owner's label.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.export.ExportTaskReqDTO
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

/**
 * select range
 */
internal class ExportFileFragmentRangeMenuSelect(private val owner: ExportFileFragment) : Consumer<Pair<BottomSheetDialogFragment, ItemMenu<ExportTaskReqDTO.DataBaseRange>>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, ItemMenu<ExportTaskReqDTO.DataBaseRange>>) {
        it.first.dismissAllowingStateLoss()
        // If the request or its export options are null, storing is skipped, but the label on the
        // next line still changes.
        owner.taskReq.request?.exportOptions?.dataBaseRange = it.second.item
        owner.binding.menuRangeValueTv.setText(with(owner) { it.second.item.getDisplayTitle() })
    }
}

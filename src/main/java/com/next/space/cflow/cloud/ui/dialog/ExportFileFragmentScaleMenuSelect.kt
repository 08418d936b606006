/*
 * Handles a pick from the scale menu. It dismisses the sheet, stores the chosen float on the
 * owner's export options and shows it as a percentage.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

/**
 * select scale
 */
internal class ExportFileFragmentScaleMenuSelect(private val owner: ExportFileFragment) : Consumer<Pair<BottomSheetDialogFragment, ItemMenu<Float>>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, ItemMenu<Float>>) {
        it.first.dismissAllowingStateLoss()
        // A null request or null options skips storing but not the label update below.
        owner.taskReq.request?.exportOptions?.scale = it.second.item
        owner.binding.menuScaleValueTv.setText(with(owner) { it.second.item.toPercent() })
    }
}

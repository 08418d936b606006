package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Receives the picker's result pair and applies the chosen value to the export fragment.
 */
internal class ExportPdfAnnotationFragmentLinkTypePickHandler(
    private val dialog: SimpleHalfBottomPickerDialog<Boolean>,
    private val fragment: ExportPdfAnnotationFragment
) : Consumer<Pair<BottomSheetDialogFragment, Any>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Any>) {
        dialog.dismissAllowingStateLoss()
        // The second element is cast to Boolean, so the picker must emit a Boolean here or this
        // throws.
        fragment.selectLinkType = it.second as Boolean
        fragment.binding.tvExportType.text = fragment.stateToDisplay(fragment.selectLinkType)
    }
}

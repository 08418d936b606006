package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import io.reactivex.rxjava3.functions.Consumer

internal class ExportPdfAnnotationFragmentExportRangePickHandler(
    private val thisApply: SimpleHalfBottomPickerDialog<Boolean>,
    private val fragment: ExportPdfAnnotationFragment
) : Consumer<Pair<BottomSheetDialogFragment, Any>> {
    /**
     * Dismisses the picker first, allowing state loss so the call does not fail after state is
     * saved, then applies the choice.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment, Any>) {
        thisApply.dismissAllowingStateLoss()
        (it.second as Boolean).also {
            fragment.exportOnlyFilterContent = it
            fragment.binding.tvExportRange.setText(fragment.exportRangeToDisplay(it))
        }
    }
}

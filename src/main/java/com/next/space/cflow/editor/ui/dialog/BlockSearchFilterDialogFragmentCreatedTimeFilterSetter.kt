package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.other.TimeRangeDTO
import com.next.space.calendar.model.TimePickerRangeResult
import io.reactivex.rxjava3.functions.Consumer

internal class BlockSearchFilterDialogFragmentCreatedTimeFilterSetter(
    private val dialog: BlockSearchFilterDialogFragment,
) : Consumer<Pair<BottomSheetDialogFragment, TimePickerRangeResult>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, TimePickerRangeResult>) {
        // The picker is closed first, with state loss allowed, so a result arriving after state is
        // saved does not throw.
        it.first.dismissAllowingStateLoss()
        // A fresh range replaces the old one instead of editing it, so start and end always come
        // from the same pick.
        dialog.filterValue.createdTime = TimeRangeDTO().also { createdTime ->
            createdTime.start = it.second.start
            createdTime.end = it.second.end
        }
        dialog.setComponentResult(dialog.filterValue)
    }
}

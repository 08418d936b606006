package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.other.TimeRangeDTO
import com.next.space.calendar.model.TimePickerRangeResult
import io.reactivex.rxjava3.functions.Consumer

class BlockSearchDialogEditedTimeFilterSetter(private val owner: BlockSearchDialog) : Consumer<Pair<BottomSheetDialogFragment, TimePickerRangeResult>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, TimePickerRangeResult>) {
        // The sheet is dismissed before the filter changes, because the reassignment below starts
        // a new search right away.
        it.first.dismissAllowingStateLoss()
        owner.filterValue.let { dto ->
            TimeRangeDTO().let { range ->
                range.start = it.second.start
                range.end = it.second.end
                dto.lastEditedTime = range
            }
            // The filter object was changed in place, so it is reassigned to fire the observable's
            // refresh and search. Mutation alone does nothing.
            owner.filterValue = dto
        }
    }
}

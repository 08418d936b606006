package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.calendar.model.CalendarPickerResult
import io.reactivex.rxjava3.functions.Consumer

internal class AtTipsPopupWindowCalendarResultHandler(
    private val popupWindow: AtTipsPopupWindow,
) : Consumer<Pair<BottomSheetDialogFragment, CalendarPickerResult>> {
    /**
     * Closes the picker sheet first, then applies the selected calendar result, then closes the
     * popup.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment, CalendarPickerResult>) {
        // State-loss dismissal avoids a crash if the result arrives after state has been saved.
        it.first.dismissAllowingStateLoss()
        popupWindow.handleSelect(it.second)
        popupWindow.dismiss()
    }
}

/*
 * An RxJava mapper that drops the dialog fragment from a (fragment, result) pair and passes on
 * only the second value, which may be null.
 */
package com.next.space.calendar.view

import android.util.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.rxjava3.functions.Function

internal object CalendarPickerDialogFragmentReminderPersonResultMapper :
    Function<Pair<BottomSheetDialogFragment, Any?>, Any?> {

    override fun apply(t: Pair<BottomSheetDialogFragment, Any?>): Any? {
        return t.second
    }

}

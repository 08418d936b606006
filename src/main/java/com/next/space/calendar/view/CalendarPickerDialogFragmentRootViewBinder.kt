/*
 * Binds the calendar picker layout to a fragment's existing root view; requireView throws if the
 * fragment has no view yet.
 */
package com.next.space.calendar.view

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.calendar.databinding.DialogFragmentCalenderPickerBinding

class CalendarPickerDialogFragmentRootViewBinder : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return DialogFragmentCalenderPickerBinding.bind(fragment.requireView())
    }
}

/*
 * An RxJava predicate that passes a string only when it has at least one character.
 */
package com.next.space.calendar.view

import io.reactivex.rxjava3.functions.Predicate

internal object CalendarPickerDialogFragmentNonEmptyNameFilter : Predicate<String> {
    override fun test(t: String): Boolean {
        return t.isNotEmpty()
    }

}

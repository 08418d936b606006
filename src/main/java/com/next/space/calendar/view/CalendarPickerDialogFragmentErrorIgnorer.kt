/*
 * An RxJava error consumer that swallows every throwable without doing anything.
 */
package com.next.space.calendar.view

import io.reactivex.rxjava3.functions.Consumer

internal object CalendarPickerDialogFragmentErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // errors are ignored
    }
}

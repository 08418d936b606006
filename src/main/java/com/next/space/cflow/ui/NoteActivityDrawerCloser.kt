/*
 * Closes the phone drawer layout's drawers on any Long emission and ignores the value itself;
 * nothing happens when the layout is null.
 */
package com.next.space.cflow.ui

import io.reactivex.rxjava3.functions.Consumer

internal class NoteActivityDrawerCloser(private val activity: NoteActivity) : Consumer<Long> {
    override fun accept(it: Long) {
        activity.binding.phoneDrawerLayout?.closeDrawers()
    }
}

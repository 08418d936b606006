/*
 * Consumer that takes any Throwable and does nothing with it.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import io.reactivex.rxjava3.functions.Consumer

internal object CalendarExtItemHolderWeekStartErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) { }
}

/*
 * Collector adapter that passes each emitted state's dayInt to the wrapped Int collector, which
 * lets CalendarExtItemHolderDayIntFlow map states.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import com.next.space.cflow.editor.bean.CalendarDayViewShareState

import kotlinx.coroutines.flow.FlowCollector

class DayIntCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<CalendarDayViewShareState> {
    override suspend fun emit(value: CalendarDayViewShareState) {
        collector.emit(value.dayInt)
    }
}

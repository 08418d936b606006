/*
 * Turns a flow of calendar day-view share states into a flow of their day integers by wrapping
 * each downstream collector in DayIntCollector.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import com.next.space.cflow.editor.bean.CalendarDayViewShareState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CalendarExtItemHolderDayIntFlow(
    private val source: Flow<CalendarDayViewShareState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(DayIntCollector(collector))
    }
}

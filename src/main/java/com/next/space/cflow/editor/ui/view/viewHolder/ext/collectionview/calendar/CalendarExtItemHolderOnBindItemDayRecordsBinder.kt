/*
 * Runs as a suspend lambda that binds one day's all-day records into a calendar item holder
 * whenever a day integer arrives. It takes that day's blocks from holder.calendarDateBlocks and
 * keeps only those that fill the whole day. It sets the table on the full-day adapter and then
 * passes the records to it. The shared isFirstState flag turns off the layout transition for the
 * first bind only. When the day differs from holder.curDayInt, it stores the new day, logs it and
 * scrolls the calendar without animation.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import android.view.ViewGroup

import com.next.space.block.model.BlockDTO
import com.next.space.calendar.timeToViewCalendar
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.dayIntToTimeMills
import com.next.space.cflow.arch.utils.getDayInt
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.timeEnd
import com.next.space.cflow.table.ui.base.timeStart
import com.next.space.cflow.table.ui.calendar.DayViewRecord

import java.util.concurrent.atomic.AtomicReference

internal class CalendarExtItemHolderOnBindItemDayRecordsBinder(
    val isDayView: Boolean,
    val holder: CalendarExtItemHolder,
    val isFirstState: AtomicReference<Boolean?>,
    val tableVo: TableVO,
) : suspend (Int) -> Unit {
    override suspend fun invoke(
        dayInt: Int,
    ) {
        val dayMills = dayInt.dayIntToTimeMills()
        // Outside day view the list stays empty, so the container is hidden.
        val fullDayRecords = if (isDayView) {
            val dateBlocks: List<BlockDTO> = holder.calendarDateBlocks?.get(dayInt) ?: emptyList()
            dateBlocks.asSequence()
                .filter { isDayBlock(dayMills, it) }
                .map { toDayRecord(it, dayInt) }
                .toList()
        } else {
            emptyList()
        }

        val container = holder.binding.fullDayRecordsContainer
        (container.parent as ViewGroup).layoutTransition = if (isFirstState.get() == true) {
            isFirstState.set(false)
            null
        } else {
            holder.layoutTransition
        }

        if (fullDayRecords.isEmpty()) {
            container.makeGone()
        } else {
            container.makeVisible()
            // should update table vo first!
            val adapter = holder.fullDayAdapter
            adapter.setTableVo(tableVo)
            adapter.bindData(true, fullDayRecords)
        }

        if (holder.curDayInt != dayInt) {
            holder.curDayInt = dayInt
            val date = dayMills.timeToViewCalendar()
            // Stack frame 2 gives the file-method tag, and the line is logged only if
            // saveLogForTag allows that tag.
            val element = Thread.currentThread().stackTrace[2]
            val tag = element.fileName + "-" + element.methodName
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "scroll to: $date")
            }
            holder.binding.calendarView.scrollToCalendar(
                date.year, date.month, date.day, false
            )
        }
    }

    private fun isDayBlock(
        dayMills: Long,
        it: BlockDTO
    ): Boolean {
        val start = it.timeStart!!
        val end = it.timeEnd!!
        // Equal, inexact start and end count as all-day on any day; otherwise the block must start
        // at or before dayMills and end at or after dayMills plus ONE_DAY_MILLIS.
        return if(start.timeInMillis == end.timeInMillis && !start.isAccurate && !end.isAccurate) {
            true
        } else {
            start.timeInMillis <= dayMills && end.timeInMillis >= (dayMills + ONE_DAY_MILLIS)
        }
    }
    fun toDayRecord(
        it: BlockDTO,
        dayInt: Int
    ): DayViewRecord {
        val start = it.timeStart!!
        val end = it.timeEnd!!

        // The reminder shows only if a start or end with a reminder falls on this day; each record
        // spans 0 to ONE_DAY_MILLIS.
        val showReminder = (start.hasReminder && start.timeInMillis.getDayInt() == dayInt)
                || (end.hasReminder && end.timeInMillis.getDayInt() == dayInt)

        return DayViewRecord(
            it, 0L, ONE_DAY_MILLIS, showReminder
        )
    }
}

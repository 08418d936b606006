package com.next.space.calendar.view

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.haibin.calendarview.CalendarView
import com.next.space.calendar.databinding.DialogFragmentCalenderPickerRangeBinding
import com.next.space.calendar.model.TimePickerRangeResult
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.zenrorel.utils.DateUtils
import java.util.Calendar

/**
 * Bottom sheet to pick a range of days: the first tap on the calendar sets the start, the next one
 * the end (taps before the start begin a new range). The title bar's right button delivers a
 * [TimePickerRangeResult] (start of the first day, end of the last day; null for an open end)
 * through componentObservable; the left one closes the sheet without a result.
 *
 * @param start the start shown first, in milliseconds, or null
 * @param end the end shown first, in milliseconds, or null
 */
class CalendarPickerRangeDialogFragment(
    start: Long? = null,
    end: Long? = null,
) : BaseBottomDialogFragment<TimePickerRangeResult>(com.next.space.calendar.R.layout.dialog_fragment_calender_picker_range) {

    private val binding by viewBinding(DialogFragmentCalenderPickerRangeBinding::bind)

    private var startDay: Calendar? = start?.let { dayStart(it) }
    private var endDay: Calendar? = end?.let { dayStart(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.title.setText(R.string.calendar_picker_range_title)
        binding.titleBar.leftButton.setText(R.string.cancel)
        binding.titleBar.rightButton.setText(R.string.complete)
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }
        binding.titleBar.rightButton.clicksThrottle().subscribe {
            setComponentResult(
                TimePickerRangeResult(
                    start = startDay?.timeInMillis,
                    end = endDay?.let { dayEnd(it) },
                )
            )
        }

        binding.calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {
                // back to the range being shown
                scrollTo(startDay ?: Calendar.getInstance())
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                if (!isClick) return
                val day = Calendar.getInstance().apply {
                    clear()
                    set(calendar.year, calendar.month - 1, calendar.day)
                }
                val currentStart = startDay
                if (currentStart == null || endDay != null || day.before(currentStart)) {
                    startDay = day
                    endDay = null
                } else {
                    endDay = day
                }
                updateTexts()
            }
        })
        binding.calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                updateYearMonth(year, month)
            }
        })
        binding.datePickerIndicator.clicksThrottle().subscribe {
            binding.calendarView.scrollToNext(true)
        }
        binding.calendarHeader.clicksThrottle().subscribe {
            binding.calendarView.scrollToCurrent(true)
        }
        // the start and end texts show their day on the calendar
        binding.selectStartTimeTv.clicksThrottle().subscribe {
            startDay?.let { scrollTo(it) }
        }
        binding.selectEndTimeTv.clicksThrottle().subscribe {
            endDay?.let { scrollTo(it) }
        }
        scrollTo(startDay ?: Calendar.getInstance())
        updateTexts()
    }

    private fun scrollTo(day: Calendar) {
        val year = day.get(Calendar.YEAR)
        val month = day.get(Calendar.MONTH) + 1
        binding.calendarView.scrollToCalendar(year, month, day.get(Calendar.DAY_OF_MONTH), false)
        updateYearMonth(year, month)
    }

    private fun updateYearMonth(year: Int, month: Int) {
        binding.yearMonthTv.text = String.format("%d/%02d", year, month)
    }

    private fun updateTexts() {
        binding.selectStartTimeTv.text = startDay?.let { DateUtils.format("yyyy/MM/dd", it.timeInMillis) }
            ?: getString(R.string.calendar_picker_start_date)
        binding.selectEndTimeTv.text = endDay?.let { DateUtils.format("yyyy/MM/dd", it.timeInMillis) }
            ?: getString(R.string.end_time)
    }

    private companion object {
        fun dayStart(time: Long): Calendar = Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // last millisecond of the day
        fun dayEnd(day: Calendar): Long = (day.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, 1)
        }.timeInMillis - 1
    }
}

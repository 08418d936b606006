package com.next.space.calendar.view

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.haibin.calendarview.CalendarView
import com.next.space.block.model.DateFormat
import com.next.space.block.model.DateReminderDTO
import com.next.space.block.model.DateReminderTimeUnitDTO
import com.next.space.block.model.TimeFormat
import com.next.space.calendar.databinding.DialogFragmentCalenderPickerBinding
import com.next.space.calendar.model.CalendarPickerResult
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.utils.DateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.Calendar

/**
 * Bottom sheet to pick a date (optionally with a time of day, an end date, a display format and a
 * reminder). The action button delivers a [CalendarPickerResult] through componentObservable and
 * closes the sheet; the delete row delivers a cleared result (time null).
 *
 * @param pickAt the date shown first, in milliseconds
 * @param includeTime whether the time of day is part of the value (the switch starts so)
 * @param includeFormat whether the date/time format row is offered
 * @param isSelectRange whether an end date can be added (the switch starts on when
 *   [selectEndTime] lies after [pickAt])
 * @param globalDateFormat the format the value is shown with, offered for change
 * @param globalTimeFormat the time format the value is shown with
 * @param showReminder whether the reminder rows are offered
 * @param reminder the reminder the value has now
 * @param showDelete whether the delete (clear) row is offered
 * @param selectEndTime the end of the range, 0 for none
 */
class CalendarPickerDialogFragment(
    private val pickAt: Long = System.currentTimeMillis(),
    private var includeTime: Boolean = false,
    private val includeFormat: Boolean = false,
    private val isSelectRange: Boolean = false,
    private val globalDateFormat: DateFormat? = null,
    private val globalTimeFormat: TimeFormat? = null,
    private val showReminder: Boolean = true,
    private var reminder: DateReminderDTO? = null,
    private val showDelete: Boolean = true,
    private val selectEndTime: Long = 0,
) : BaseBottomDialogFragment<CalendarPickerResult>(com.next.space.calendar.R.layout.dialog_fragment_calender_picker) {

    /**
     * The form callers that keep a date's own formats use: the formats are offered as the
     * value's, with reminder and delete rows.
     */
    constructor(
        pickAt: Long,
        includeTime: Boolean,
        includeFormat: Boolean,
        dateFormat: DateFormat?,
        timeFormat: TimeFormat?,
        reminder: DateReminderDTO?,
    ) : this(
        pickAt = pickAt,
        includeTime = includeTime,
        includeFormat = includeFormat,
        globalDateFormat = dateFormat,
        globalTimeFormat = timeFormat,
        reminder = reminder,
    )

    private val binding by viewBinding(DialogFragmentCalenderPickerBinding::bind)

    private val startCalendar = Calendar.getInstance().apply { timeInMillis = pickAt }
    private val endCalendar = Calendar.getInstance().apply {
        timeInMillis = if (selectEndTime > pickAt) selectEndTime else pickAt
    }
    private var includeEndDate = isSelectRange && selectEndTime > pickAt

    // Whether taps on the calendar set the end date (else the start date).
    private var editingEnd = false
    private var dateFormat: DateFormat? = globalDateFormat
    private var timeFormat: TimeFormat? = globalTimeFormat

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.setText(R.string.calendar_picker_title)
        binding.actionBtn.setText(R.string.complete)
        binding.actionBtn.clicksThrottle().subscribe {
            setComponentResult(buildResult())
            dismissAllowingStateLoss()
        }

        binding.calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {
                // back to the date being edited
                scrollCalendarTo(if (editingEnd) endCalendar else startCalendar)
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                if (!isClick) return
                val target = if (editingEnd) endCalendar else startCalendar
                target.set(calendar.year, calendar.month - 1, calendar.day)
                // An end before the start moves the start with it, so the range stays ordered.
                if (editingEnd && endCalendar.before(startCalendar)) {
                    startCalendar.set(calendar.year, calendar.month - 1, calendar.day)
                } else if (!editingEnd && includeEndDate && endCalendar.before(startCalendar)) {
                    endCalendar.set(calendar.year, calendar.month - 1, calendar.day)
                }
                // On the same day the time of day can still leave the end before the start.
                if (includeEndDate && endCalendar.before(startCalendar)) {
                    if (editingEnd) startCalendar.timeInMillis = endCalendar.timeInMillis
                    else endCalendar.timeInMillis = startCalendar.timeInMillis
                }
                updateDateTexts()
            }
        })
        binding.calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                updateYearMonth(year, month)
            }
        })
        scrollCalendarTo(startCalendar)

        // header: previous/next month
        binding.datePickerIndicator.clicksThrottle().subscribe {
            binding.calendarView.scrollToNext(true)
        }
        binding.imageView.clicksThrottle().subscribe {
            binding.calendarView.scrollToPre(true)
        }
        binding.calendarHeader.clicksThrottle().subscribe {
            binding.calendarView.scrollToCurrent(true)
        }

        // start / end date rows choose which one the calendar edits; the time texts open a picker
        binding.selectDateLayout.clicksThrottle().subscribe {
            editingEnd = false
            scrollCalendarTo(startCalendar)
            updateDateTexts()
        }
        binding.selectEndDateLayout.clicksThrottle().subscribe {
            editingEnd = true
            scrollCalendarTo(endCalendar)
            updateDateTexts()
        }
        binding.selectTimeTv.clicksThrottle().subscribe {
            pickTimeOfDay(startCalendar)
        }
        binding.selectEndTimeTv.clicksThrottle().subscribe {
            pickTimeOfDay(endCalendar)
        }

        binding.includeTimeSwitch.isChecked = includeTime
        binding.includeTimeSwitch.setOnCheckedChangeListener { _, isChecked ->
            includeTime = isChecked
            if (isChecked && timeFormat == null) {
                timeFormat = TimeFormat.H_24
            }
            updateDateTexts()
        }

        binding.includeEndDateLayout.isVisible = isSelectRange
        binding.includeEndDateSwitch.isChecked = includeEndDate
        binding.includeEndDateSwitch.setOnCheckedChangeListener { _, isChecked ->
            includeEndDate = isChecked
            if (!isChecked) {
                editingEnd = false
            } else if (endCalendar.before(startCalendar)) {
                endCalendar.timeInMillis = startCalendar.timeInMillis
            }
            updateDateTexts()
        }

        binding.setDateFormat.isVisible = includeFormat
        binding.setDateFormat.clicksThrottle().subscribe {
            DateTimeFormatSettingDialog(
                dateFormat ?: DateFormat.YYYY_MM_DD,
                if (includeTime) timeFormat ?: TimeFormat.H_24 else null
            ).apply {
                componentObservable.subscribe {
                    val formats = it.second as? kotlin.Pair<*, *> ?: return@subscribe
                    this@CalendarPickerDialogFragment.dateFormat = formats.first as? DateFormat
                    (formats.second as? TimeFormat)?.let { format ->
                        this@CalendarPickerDialogFragment.timeFormat = format
                    }
                    updateDateTexts()
                }
            }.show(childFragmentManager, DateTimeFormatSettingDialog::class.java.name)
        }

        binding.setReminder.isVisible = showReminder
        binding.reminderDivider.isVisible = showReminder
        binding.setReminder.clicksThrottle().subscribe {
            showReminderPicker()
        }

        binding.otherOperations.setText(R.string.calendar_picker_other_operations)
        binding.otherOperations.isVisible = showDelete
        binding.deleteMenu.isVisible = showDelete
        binding.deleteMenu.clicksThrottle().subscribe {
            setComponentResult(CalendarPickerResult(null, includeTime, dateFormat, timeFormat, null))
            dismissAllowingStateLoss()
        }

        updateDateTexts()
        updateReminder()
    }

    private fun scrollCalendarTo(calendar: Calendar) {
        binding.calendarView.scrollToCalendar(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            false
        )
        updateYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }

    private fun updateYearMonth(year: Int, month: Int) {
        binding.yearMonthTv.text = String.format("%d/%02d", year, month)
    }

    private fun pickTimeOfDay(target: Calendar) {
        requireContext().showCalendarPickerDialog(
            title = getString(R.string.calendar_picker_include_time),
            initCalendar = target.clone() as Calendar,
            calendarPickerType = CalendarPickerType.HOUR + CalendarPickerType.MINUTE,
            listener = OnTimeSelectListener { date, _ ->
                val picked = Calendar.getInstance().apply { time = date }
                target.set(Calendar.HOUR_OF_DAY, picked.get(Calendar.HOUR_OF_DAY))
                target.set(Calendar.MINUTE, picked.get(Calendar.MINUTE))
                if (includeEndDate && endCalendar.before(startCalendar)) {
                    if (target === endCalendar) startCalendar.timeInMillis = endCalendar.timeInMillis
                    else endCalendar.timeInMillis = startCalendar.timeInMillis
                }
                includeTime = true
                binding.includeTimeSwitch.isChecked = true
                updateDateTexts()
            },
            onDismiss = {}
        )
    }

    private fun updateDateTexts() {
        binding.selectYearMonthTv.text = DateUtils.format("yyyy/MM/dd", startCalendar.timeInMillis)
        binding.selectTimeTv.text = formatTime(startCalendar.timeInMillis)
        binding.selectTimeTv.isVisible = includeTime
        binding.selectEndDateLayout.isVisible = includeEndDate
        binding.selectEndYearMonthTv.text = DateUtils.format("yyyy/MM/dd", endCalendar.timeInMillis)
        binding.selectEndTimeTv.text = formatTime(endCalendar.timeInMillis)
        binding.selectEndTimeTv.isVisible = includeTime && includeEndDate
        binding.selectDateLayout.isSelected = !editingEnd
        binding.selectEndDateLayout.isSelected = editingEnd
    }

    private fun formatTime(time: Long): String {
        return DateUtils.format(if (timeFormat == TimeFormat.H_12) "h:mm a" else "HH:mm", time)
    }

    private data class ReminderOption(val value: Int?, val unit: DateReminderTimeUnitDTO?)

    private fun reminderText(option: ReminderOption): String {
        val value = option.value ?: return getString(R.string.none)
        return when (option.unit) {
            DateReminderTimeUnitDTO.MINUTE ->
                if (value == 0) getString(R.string.calendar_picker_reminder_at_time)
                else getString(R.string.calendar_picker_reminder_minutes_before, value)

            DateReminderTimeUnitDTO.HOUR -> getString(R.string.calendar_picker_reminder_hours_before, value)
            DateReminderTimeUnitDTO.DAY ->
                if (value == 0) getString(R.string.on_that_day)
                else getString(R.string.calendar_picker_reminder_days_before, value)

            null -> getString(R.string.none)
        }
    }

    private fun showReminderPicker() {
        val options = if (includeTime) {
            listOf(
                ReminderOption(null, null),
                ReminderOption(0, DateReminderTimeUnitDTO.MINUTE),
                ReminderOption(5, DateReminderTimeUnitDTO.MINUTE),
                ReminderOption(30, DateReminderTimeUnitDTO.MINUTE),
                ReminderOption(1, DateReminderTimeUnitDTO.HOUR),
                ReminderOption(1, DateReminderTimeUnitDTO.DAY),
            )
        } else {
            listOf(
                ReminderOption(null, null),
                ReminderOption(0, DateReminderTimeUnitDTO.DAY),
                ReminderOption(1, DateReminderTimeUnitDTO.DAY),
                ReminderOption(2, DateReminderTimeUnitDTO.DAY),
                ReminderOption(7, DateReminderTimeUnitDTO.DAY),
            )
        }
        val current = reminder?.let { ReminderOption(it.value, it.unit) } ?: options.first()
        SimpleHalfBottomPickerDialog(options, current, { reminderText(it) }).apply {
            componentObservable.subscribe {
                val option = it.second as? ReminderOption ?: return@subscribe
                val previous = this@CalendarPickerDialogFragment.reminder
                this@CalendarPickerDialogFragment.reminder = if (option.value == null) {
                    null
                } else {
                    DateReminderDTO().also { dto ->
                        dto.value = option.value
                        dto.unit = option.unit
                        // a date without time reminds at the time the earlier reminder had
                        dto.time = previous?.time
                        dto.userPermissions = previous?.userPermissions
                    }
                }
                updateReminder()
            }
        }.show(childFragmentManager, SimpleHalfBottomPickerDialog::class.java.name)
    }

    private fun updateReminder() {
        val current = reminder
        binding.tvReminderTime.text = reminderText(ReminderOption(current?.value, current?.unit))
        updateRemindUser()
    }

    /**
     * Shows who is reminded: the display names of the reminder's users (the row hides when there
     * are none).
     */
    private fun updateRemindUser() {
        val userIds = reminder?.userPermissions?.mapNotNull { it.userId }.orEmpty()
        binding.reminderPerson.isVisible = showReminder && userIds.isNotEmpty()
        if (userIds.isEmpty()) {
            binding.tvReminderPerson.text = ""
            return
        }
        Observable.fromIterable(userIds)
            .concatMap { UserProvider.getInstance().getUser(it).take(1) }
            .map(CalendarPickerDialogFragmentRemindUserNameMapper)
            .filter(CalendarPickerDialogFragmentNonEmptyNameFilter)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ names ->
                if (view != null) {
                    binding.tvReminderPerson.text = names.joinToString("、")
                }
            }, CalendarPickerDialogFragmentErrorIgnorer)
    }

    private fun buildResult(): CalendarPickerResult {
        if (!includeTime) {
            startCalendar.clearTimeOfDay()
            endCalendar.clearTimeOfDay()
        }
        return CalendarPickerResult(
            time = startCalendar.timeInMillis,
            includeTime = includeTime,
            dateFormat = dateFormat,
            timeFormat = if (includeTime) timeFormat else null,
            reminder = reminder,
            selectEndTime = if (includeEndDate) endCalendar.timeInMillis else 0,
        )
    }

    private fun Calendar.clearTimeOfDay() {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}

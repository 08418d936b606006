package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.DATE_SEGMENT_MAX
import android.project.com.editor_provider.model.DATE_SEGMENT_MIN
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.view.View
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.FormLogicRule
import com.next.space.calendar.view.CalendarPickerRangeDialogFragment
import com.next.space.cflow.table.repo.joinToDateRangeString
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that opens a range picker seeded from the rule's current start and end segments,
 * and writes the picked range back into the rule.
 */
class FormLogicDialogDateRangeClick(
    private val startDate: SegmentDTO?,
    private val endDate: SegmentDTO?,
    private val dialog: FormLogicDialog,
    private val rule: FormLogicRule
) : Consumer<View> {

    override fun accept(it: View) {
        // 启动时间
        val startTimeInMillis = if (startDate == null) {
            null
        } else {
            // The open-ended sentinel is matched by identity, so an open start seeds the picker
            // with no start date instead of a real timestamp.
            val time = if (startDate === DATE_SEGMENT_MIN) null else startDate
            time?.toDateTimeInMillis()
        }
        // 结束时间
        val endTimeInMillis = if (endDate == null) {
            null
        } else {
            // Same for the upper sentinel: an open end reaches the picker as null.
            val time = if (endDate === DATE_SEGMENT_MAX) null else endDate
            time?.toDateTimeInMillis()
        }
        CalendarPickerRangeDialogFragment(startTimeInMillis, endTimeInMillis)
            .apply {
                componentObservable.subscribe { result ->
                    result.first.dismissAllowingStateLoss()
                    val start = result.second.start
                    val end = result.second.end
                    // A half-open pick is ignored, so the rule keeps its previous value and the
                    // menus are not refreshed.
                    if (start != null && end != null) {
                        // Only the first segment of each side is kept when joining the range
                        // string.
                        rule.condition?.value = joinToDateRangeString(
                            start.toDateSegments(false).firstOrNull(),
                            end.toDateSegments(false).firstOrNull()
                        )
                        this@FormLogicDialogDateRangeClick.dialog.updateMenus()
                    }
                }
            }.show(
                dialog.childFragmentManager,
                CalendarPickerRangeDialogFragment::class.java.name
            )
    }
}

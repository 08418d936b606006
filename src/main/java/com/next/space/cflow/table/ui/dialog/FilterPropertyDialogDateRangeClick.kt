package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.DATE_SEGMENT_MAX
import android.project.com.editor_provider.model.DATE_SEGMENT_MIN
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.view.View
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.calendar.view.CalendarPickerRangeDialogFragment
import com.next.space.cflow.table.repo.joinToDateRangeString
import io.reactivex.rxjava3.functions.Consumer

/**
 * 日期范围值点击处理器
 */
class FilterPropertyDialogDateRangeClick(
    private val startDate: SegmentDTO?, private val endDate: SegmentDTO?,
    private val dialog: FilterPropertyDialog, private val filterDTO: CollectionFilterDTO
) : Consumer<View> {
    override fun accept(it: View) {
        var s: Long? = null
        var e: Long? = null
        // Identity comparison against the sentinel segments: an open-ended bound stays null so the
        // picker opens without a preset start or end.
        startDate?.takeIf { it !== DATE_SEGMENT_MIN }?.let {
            s = it.toDateTimeInMillis()

        }
        endDate?.takeIf { it !== DATE_SEGMENT_MAX }?.let {
            e = it.toDateTimeInMillis()

        }
        // Builds the picker preset with the current bounds, subscribes to its result, then shows
        // it.
        CalendarPickerRangeDialogFragment(s, e).also {
            // 时间范围结果处理
            it.componentObservable.subscribe {
                // 关闭时间选择弹窗
                it.first.dismissAllowingStateLoss()
                val start = it.second.start
                val end = it.second.end
                // A half-open range from the picker is ignored, leaving the filter value and menus
                // unchanged; only a complete range is written.
                if (start != null && end != null) {
                    // Only the first segment of each converted date is kept, without time, so the
                    // stored range is date-only.
                    val startS = start.toDateSegments(false).firstOrNull()
                    val endS = end.toDateSegments(false).firstOrNull()
                    filterDTO.value = joinToDateRangeString(startS, endS)
                    dialog.updateMenus()
                }
            }
        }.also {
            it.show(
                dialog.childFragmentManager, CalendarPickerRangeDialogFragment::class.java.name
            )
        }
    }
}

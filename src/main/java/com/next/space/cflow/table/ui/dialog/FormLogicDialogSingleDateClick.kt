package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.view.View
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.FormLogicRule
import com.next.space.calendar.view.CalendarPickerDialogFragment
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that opens a single-date picker and stores the chosen date, or an empty value on
 * clear, into the rule.
 */
class FormLogicDialogSingleDateClick(
    private val date: SegmentDTO?,
    private val dialog: FormLogicDialog,
    private val rule: FormLogicRule
) : Consumer<View> {
    override fun accept(it: View) {
        // With no stored date the picker opens on the current time.
        val timeInMillis = date?.toDateTimeInMillis() ?: System.currentTimeMillis()
        // Time selection is enabled only when the stored segment is a date-time; a null date gives
        // false.
        val dateTime = date?.type.let { it == TextType.DATETIME }
        CalendarPickerDialogFragment(
            timeInMillis,
            dateTime,
            true,
            false,
            null,
            null,
            false
        ).apply {
            componentObservable.subscribe { result ->
                val picked = result.second
                // Clearing yields an empty segment list, so the rule gets the string form of no
                // date rather than null.
                val segments: List<SegmentDTO> = if (picked.isClear()) {
                    ListOrEmpty<SegmentDTO>()
                } else {
                    // Only reached when not cleared, which is relied on for time being non-null.
                    picked.time!!.toDateSegments(picked.includeTime)
                }
                rule.condition?.value = segments.toDateString()
                this@FormLogicDialogSingleDateClick.dialog.updateMenus()
            }
        }.show(dialog.childFragmentManager, CalendarPickerDialogFragment::class.java.name)
    }
}

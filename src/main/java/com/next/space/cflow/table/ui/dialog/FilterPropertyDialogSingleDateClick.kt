package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.view.View
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.calendar.view.CalendarPickerDialogFragment
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.functions.Consumer

/**
 * 日期点击值处理器
 */
class FilterPropertyDialogSingleDateClick(
    private val date: SegmentDTO?, private val dialog: FilterPropertyDialog,
    private val filterDTO: CollectionFilterDTO
) : Consumer<View> {
    override fun accept(it: View) {
        // With no stored date the picker opens at the current time.
        val d = date?.toDateTimeInMillis() ?: System.currentTimeMillis()
        // Time selection is offered only when the stored segment already carries a time.
        val includeTime = date?.type == TextType.DATETIME
        CalendarPickerDialogFragment(d, includeTime, true, false, showReminder = false).also {
            val observable = it.componentObservable
            // 日期选择结果处理
            observable.subscribe {
                it.second.let {
                    // Clearing stores the string of an empty segment list rather than null.
                    val list: List<SegmentDTO> = if (it.isClear()) {
                        ListOrEmpty()
                    } else {
                        // Assumes a non-cleared result always carries a time; a null time throws
                        // here.
                        it.time!!.toDateSegments(it.includeTime)
                    }
                    // The menus are refreshed after every result, including a clear.
                    filterDTO.value = list.toDateString()
                    dialog.updateMenus()
                }
            }
        }.also {
            it.show(dialog.childFragmentManager, CalendarPickerDialogFragment::class.java.name)
        }
    }
}

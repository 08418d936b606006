package com.next.space.cflow.table.ui.dialog

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils

import io.reactivex.rxjava3.functions.Consumer

/**
 * Applies a calendar type picked in the bottom sheet, which is dismissed whatever was picked.
 */
internal class TableBottomOptionDialogCalendarTypePickHandler(
    private val dialog: TableBottomOptionDialog
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {

    override fun accept(it: Pair<BottomSheetDialogFragment, Any?>) {
        it.first.dismissAllowingStateLoss()
        // The sheet is already dismissed, so a value that is not a CalendarType just closes it
        // with no change.
        val type = it.second as? CalendarType ?: return

        // The local format is updated before the save so the menus show the new type at once.
        dialog.tableVO.collectionView.format?.calendarType = type

        dialog.updateMenus()

        // Unlike the other handlers, a null view uuid throws here instead of falling back to an
        // empty id.
        TableRepository.updateTableViewFormat(
            dialog.tableVO.collectionView.uuid!!,
            "calendarType",
            type
        ).subscribe()

        DataTrackerUtils.trackEvent(
            "bitable_view_format_manage",
            "target_type" to type.value
        )
    }
}

package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.arch.dialog.BottomSheetPickerDialog
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.functions.Consumer

/**
 * Tap on the group manage header's group-by row: picks the property to group by among
 * candidateGroupByProperties ("" for no grouping in collection groups). The pick goes to
 * GroupManageDialogGroupByPickHandler.
 */
internal class GroupManageDialogGroupByClick(private val dialog: GroupManageDialog) : Consumer<Any> {
    override fun accept(it: Any) {
        val picker = BottomSheetPickerDialog(
            titleText = getApplicationContext().getString(R.string.dialog_header_board_group_manage_text_3),
            options = dialog.candidateGroupByProperties.toList(),
            current = dialog.groupBy.property ?: "",
            finishWhenPicked = true,
            itemToDisplayText = dialog::getGroupByDisplayName,
            getItemIcon = { propertyId -> dialog.schemas[propertyId]?.type?.getIconRes() },
        )
        picker.componentObservable.subscribe(GroupManageDialogGroupByPickHandler(dialog))
        picker.show(dialog.childFragmentManager, GroupManageDialog::class.simpleName)
    }
}

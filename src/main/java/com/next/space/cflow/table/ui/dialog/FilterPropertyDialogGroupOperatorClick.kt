package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.CollectionFilterGroupDTO
import com.next.space.cflow.arch.dialog.BottomSheetPickerDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Tap on the filter header's compose-type button: picks how the group's filters combine (all of
 * them, AND, or any of them, OR). The pick goes to FilterPropertyDialogGroupOperatorPickHandler.
 */
internal class FilterPropertyDialogGroupOperatorClick(private val dialog: FilterPropertyDialog) : Consumer<Any> {
    override fun accept(it: Any) {
        val picker = BottomSheetPickerDialog(
            titleText = "",
            options = listOf(CollectionFilterGroupDTO.GroupOperator.AND, CollectionFilterGroupDTO.GroupOperator.OR),
            current = dialog.currentFilterGroup.operator ?: CollectionFilterGroupDTO.GroupOperator.AND,
            finishWhenPicked = true,
            itemToDisplayText = dialog::getGroupOperatorDisplayName,
        )
        picker.componentObservable.subscribe(FilterPropertyDialogGroupOperatorPickHandler(dialog))
        picker.show(dialog.childFragmentManager, FilterPropertyDialog::class.simpleName)
    }
}

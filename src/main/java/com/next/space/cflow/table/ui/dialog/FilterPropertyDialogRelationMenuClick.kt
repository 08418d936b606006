package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import io.reactivex.rxjava3.functions.Consumer

class FilterPropertyDialogRelationMenuClick(
    private val holder: FilterPropertyDialog.RelationMenuHolder,
    private val menu: BottomSheetMenuDialog.Menu
) : Consumer<View> {
    /**
     * Opens target-row selection for the menu that was tapped.
     */
    override fun accept(it: View) {
        holder.selectTargetRows(menu)
    }
}

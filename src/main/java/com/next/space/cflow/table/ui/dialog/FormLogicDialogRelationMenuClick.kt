package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that opens row selection for this menu.
 */
class FormLogicDialogRelationMenuClick(
    private val holder: FormLogicDialog.RelationMenuHolder,
    private val menu: BottomSheetMenuDialog.Menu
) : Consumer<View> {
    override fun accept(it: View) {
        holder.selectTargetRows(menu)
    }
}

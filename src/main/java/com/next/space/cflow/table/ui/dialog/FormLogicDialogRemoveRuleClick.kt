package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.FormLogicRule
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Delete action for a rule header row.
 */
class FormLogicDialogRemoveRuleClick(
    private val menu: BottomSheetMenuDialog.Menu,
    private val dialog: FormLogicDialog
) : Consumer<View> {

    override fun accept(it: View) {
        (menu.data as? FormLogicRule)?.let {
            dialog.removeRule(it)
        }
    }
}

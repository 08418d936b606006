package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.FormLogicRule
import io.reactivex.rxjava3.functions.Consumer

class FormLogicDialogGotoPropertyPickHandler(
    private val rule: FormLogicRule,
    private val formDialog: FormLogicDialog,
) : Consumer<String> {
    override fun accept(property: String) {
        // Sets the rule's jump target and refreshes the menus to show it.
        rule.gotoProperty = property
        formDialog.updateMenus()
    }
}

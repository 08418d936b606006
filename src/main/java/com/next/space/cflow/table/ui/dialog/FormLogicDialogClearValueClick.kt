package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.FormLogicRule
import io.reactivex.rxjava3.functions.Consumer

/**
 * Clear button handler: empties the field and drops the rule's value.
 */
class FormLogicDialogClearValueClick(
    private val holder: FormLogicDialog.EditTextValueMenuHolder,
    private val rule: FormLogicRule
) : Consumer<View> {

    override fun accept(it: View) {
        holder.binding.etFilterValue.setText("")
        // Set after the text so the field's own change callback cannot leave a stale value.
        rule.condition?.value = null
    }
}

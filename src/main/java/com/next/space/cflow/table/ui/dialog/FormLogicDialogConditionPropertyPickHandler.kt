package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.FormLogicRule
import io.reactivex.rxjava3.functions.Consumer

class FormLogicDialogConditionPropertyPickHandler(
    private val rule: FormLogicRule,
    private val formDialog: FormLogicDialog,
) : Consumer<String> {
    override fun accept(property: String) {
        rule.condition?.property = property
        // Property type is looked up from the current block schema after the property is set; an
        // unknown property leaves the type null.
        rule.condition?.propertyType = formDialog.tableVO.currentBlock.data?.schema?.get(rule.condition?.property)?.type
        val operateTypes = rule.condition?.propertyType?.getSupportOperateTypes()
        // Reset the operator only when the new property type does not support it
        if (operateTypes != null && !operateTypes.contains(rule.condition?.operator)) {
            rule.condition?.operator = operateTypes.firstOrNull()
        }
        // The old value belongs to the previous property, so it is always cleared before the menus
        // refresh.
        rule.condition?.value = null
        formDialog.updateMenus()

    }
}

package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.FormLogicRule
import io.reactivex.rxjava3.functions.Consumer

class FormLogicDialogOperatorPickHandler (
    private val rule: FormLogicRule,
    private val formDialog: FormLogicDialog,
) : Consumer<Pair<BottomSheetDialogFragment?, Any?>> {
    override fun accept(it: Pair<BottomSheetDialogFragment?, Any?>) {
        // Clicks carrying anything other than a field operator are ignored, leaving the rule
        // untouched.
        if (it.second is CollectionFilterDTO.FieldOperator) {
            rule.condition?.operator = it.second as CollectionFilterDTO.FieldOperator
            // A new operator invalidates the existing value, so it is cleared before the menus
            // refresh.
            rule.condition?.value = null
            formDialog.updateMenus()
        }
    }
}

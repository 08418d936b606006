package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.FormLogicRule
import io.reactivex.rxjava3.functions.Consumer

/**
 * Stores a selected option into the rule.
 */
class FormLogicDialogOptionPickHandler(
    private val rule: FormLogicRule,
    private val dialog: FormLogicDialog
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {

    override fun accept(it: Pair<BottomSheetDialogFragment, Any?>) {
        // Results that are not strings, including null, leave the rule and menus unchanged.
        if (it.second is String) {
            rule.condition?.value = it.second as String

            dialog.updateMenus()
        }
    }
}

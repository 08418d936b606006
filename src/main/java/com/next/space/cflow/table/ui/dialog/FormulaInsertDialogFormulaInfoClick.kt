package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.formula.entity.FormulaInfo
import io.reactivex.rxjava3.functions.Consumer

/**
 * RxJava Consumer：显示 FormulaInfoDialog
 */
internal class FormulaInsertDialogFormulaInfoClick(
    private val item: FormulaInfo,
    private val dialog: FormulaInsertDialog
) : Consumer<View> {
    override fun accept(t: View) {
        // Uses the dialog's child fragment manager, so the info dialog is scoped to this dialog
        // rather than to the hosting activity.
        FormulaInfoDialog(item).show(dialog.childFragmentManager, "FormulaInfoDialog")
    }
}

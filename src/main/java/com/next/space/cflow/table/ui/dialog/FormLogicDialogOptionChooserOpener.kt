package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.FormLogicRule
import io.reactivex.rxjava3.functions.Consumer

class FormLogicDialogOptionChooserOpener(
    private val schema: CollectionSchemaDTO?,
    private val formDialog: FormLogicDialog,
    private val rule: FormLogicRule,
) : Consumer<View> {
    override fun accept(it: View) {
        // A null schema yields an empty option list, so the chooser still opens with nothing to
        // pick instead of failing.
        CollectionFilterOptionChooseDialog(schema?.options ?: emptyList())
            .also { dialog ->
                dialog.show(
                    formDialog.childFragmentManager,
                    CollectionFilterOptionChooseDialog::class.simpleName
                )
            }.componentObservable.subscribe(
                FormLogicDialogOptionPickHandler(rule, formDialog)
            )
    }

}

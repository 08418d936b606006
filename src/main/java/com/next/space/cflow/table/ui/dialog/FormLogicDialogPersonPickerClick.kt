package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.FormLogicRule
import com.next.space.cflow.editor.ui.dialog.SelectMemberDialog
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that opens the member picker with the current user preselected and stores the
 * picked member's uuid.
 */
class FormLogicDialogPersonPickerClick(
    private val dialog: FormLogicDialog,
    private val userId: String?,
    private val rule: FormLogicRule
) : Consumer<View> {

    override fun accept(it: View) {
        // Inside apply, `dialog` would be the member dialog's own Dialog, so the form dialog is
        // named apart.
        val formDialog = dialog
        SelectMemberDialog(
            title = applicationContext.getString(R.string.dialog_table_property_edit_text_0)
        ).apply {
            // A missing user is passed as an empty id, meaning nothing is preselected.
            putExtra("selected_user_id", userId ?: "")
            componentObservable.subscribe { result ->
                rule.condition?.value = result.second.uuid
                formDialog.updateMenus()
            }
        }.show(formDialog.childFragmentManager, null)
    }
}

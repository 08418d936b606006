/*
 * Shows a bottom sheet where the unsynced and synced options act as one exclusive choice, starting
 * on unsynced; the create button returns that choice as a Boolean, while the title bar's left
 * button closes the sheet without setting a result.
 */
package com.next.space.cflow.table.ui.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogRelationTypeBinding

/**
 * Bottom dialog for choosing whether a relation is synced or unsynced.
 */
class RelationTypeDialog  : BaseBottomDialogFragment<Any>(R.layout.dialog_relation_type) {
    private val binding: DialogRelationTypeBinding by viewBinding(DialogRelationTypeBinding::bind)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        with(binding) {
            // Unsynced is the default, so finish reports false unless the user picks synced.
            typeUnsync.isChecked = true
            typeSync.isChecked = false

            // Each handler sets both flags, so exactly one option stays checked, even when an
            // already checked option is clicked again.
            typeUnsync.clicksThrottle().subscribe {
                typeUnsync.isChecked = true
                typeSync.isChecked = false
            }

            typeSync.clicksThrottle().subscribe {
                typeUnsync.isChecked = false
                typeSync.isChecked = true
            }

            // The descriptions are passed through Html.fromHtml so any markup in the string
            // resources is rendered.
            unsyncDesc.text = Html.fromHtml(
                getString(com.next.space.cflow.resources.R.string.editor_relation_type_unsync))
            syncDesc.text = Html.fromHtml(
                getString(com.next.space.cflow.resources.R.string.editor_relation_type_sync))

            createRelation.clicksThrottle().subscribe {
                finish()
            }
            titleBar.leftButton.clicksThrottle().subscribe {
                dismiss()
            }
        }
    }

    /**
     * The result is true only when synced is checked.
     */
    fun finish() {
        dismiss()
        setComponentResult(binding.typeSync.isChecked)
    }
}

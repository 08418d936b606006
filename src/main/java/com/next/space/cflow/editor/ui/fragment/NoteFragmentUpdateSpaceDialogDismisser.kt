package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.dialog.AppCommonDialog

/**
 * Dismisses the dialog it was built with.
 */
class NoteFragmentUpdateSpaceDialogDismisser(private val receiver: AppCommonDialog) : () -> Unit {
    override fun invoke() {
        receiver.dismiss()
    }
}

package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.arch.dialog.AppCommonDialog

internal class BaseEditorBlockViewHolderUpdateSpaceDialogDismisser(
        private val receiver: AppCommonDialog
) : () -> Unit {
    override fun invoke() {
        // Used as a callback that only closes the dialog.
        receiver.dismiss()
    }
}

package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.dialog.AppCommonDialog

/**
 * Closes the dialog when invoked.
 */
internal class TreeViewFragmentUpdateSpaceDialogDismisser(
    private val dialog: AppCommonDialog,
) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
    }
}

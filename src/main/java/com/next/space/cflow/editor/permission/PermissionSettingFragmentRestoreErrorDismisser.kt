package com.next.space.cflow.editor.permission

import com.next.space.cflow.arch.dialog.AppCommonDialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Dismisses dialog on error
 */
class PermissionSettingFragmentRestoreErrorDismisser(private val dialog: AppCommonDialog) : Consumer<Throwable> {
    /**
     * Only closes the dialog on failure; the error gets no other handling here.
     */
    override fun accept(throwable: Throwable) {
        dialog.dismiss()
    }
}

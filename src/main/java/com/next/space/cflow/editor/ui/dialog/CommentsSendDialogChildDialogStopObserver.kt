package com.next.space.cflow.editor.ui.dialog

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 子 Dialog 生命周期观察者
 */
class CommentsSendDialogChildDialogStopObserver(private val dialog: CommentsSendDialog) : DefaultLifecycleObserver {
    /**
     * Stop of the child dialog's lifecycle clears the flag so the parent treats itself as
     * frontmost again.
     */
    override fun onStop(owner: LifecycleOwner) {
        dialog.isShowChildDialog = false
    }
}

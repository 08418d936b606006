package com.next.space.cflow.editor.ui.dialog

import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible

/**
 * 文件列表可见性观察者
 */
class CommentsSendDialogFileListVisibilityObserver(private val dialog: CommentsSendDialog) : XXFUIAdapterObserver() {
    override fun updateUI() {
        // Hides the attachment strip whenever the adapter empties, so removing the last file also
        // collapses it.
        if (dialog.attachmentAdapter.itemCount > 0) {
            dialog.binding.fileRecyclerView.makeVisible()
        } else {
            dialog.binding.fileRecyclerView.makeGone()
        }
    }
}

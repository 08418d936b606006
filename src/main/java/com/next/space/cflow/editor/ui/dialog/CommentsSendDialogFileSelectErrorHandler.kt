package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * 选择文件错误的处理逻辑
 */
internal class CommentsSendDialogFileSelectErrorHandler(private val dialog: CommentsSendDialog) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Only the error path resets the flag here, so a failed pick leaves the dialog out of
        // select-file mode.
        dialog.isSelectFile = false
    }
}

package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * 选择文件开始的处理逻辑
 */
internal class CommentsSendDialogFileSelectStarter(private val dialog: CommentsSendDialog) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        // Runs on subscribe, before picking starts; the keyboard is hidden so the picker is not
        // covered.
        dialog.isSelectFile = true
        dialog.keyboardIsShow = false
    }
}

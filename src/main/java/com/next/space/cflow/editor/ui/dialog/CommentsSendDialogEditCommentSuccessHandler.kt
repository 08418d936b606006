package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.comment.CommentLog
import io.reactivex.rxjava3.functions.Consumer

/**
 * 编辑评论成功的处理逻辑
 */
internal class CommentsSendDialogEditCommentSuccessHandler(private val dialog: CommentsSendDialog) : Consumer<TransactionResult<String>> {
    override fun accept(it: TransactionResult<String>) {
        // For an edit, the comment id goes in the second argument and the third is null, the
        // reverse of the add path.
        CommentLog.save(dialog.blockId, it.t, null, "edit_comment", dialog.fromLocation)
        dialog.dismiss()
    }
}

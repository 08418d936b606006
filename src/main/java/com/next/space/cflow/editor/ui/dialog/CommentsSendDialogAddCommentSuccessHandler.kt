package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.comment.CommentLog
import io.reactivex.rxjava3.functions.Consumer

/**
 * 添加评论成功的处理逻辑
 */
internal class CommentsSendDialogAddCommentSuccessHandler(private val dialog: CommentsSendDialog) : Consumer<TransactionResult<String>> {
    override fun accept(opResult: TransactionResult<String>) {
        // For an add, the new comment id goes in the third argument and the second stays null.
        CommentLog.save(dialog.blockId, null, opResult.t, "add_comment", dialog.fromLocation)
        dialog.setComponentResult(SendCommentSuccess::class.java)
        // Input is cleared before dismiss so no stale text remains if the dialog is reused.
        dialog.binding.editContent.setText("")
        dialog.dismiss()
    }
}

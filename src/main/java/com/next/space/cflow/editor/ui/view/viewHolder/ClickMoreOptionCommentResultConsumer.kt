/*
 * Records a completed comment-send transaction for the dialog's block as an "add_comment" page
 * log, then clears the input and closes the dialog.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.comment.CommentLog
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import io.reactivex.rxjava3.functions.Consumer

internal class ClickMoreOptionCommentResultConsumer(private val dialog:CommentsSendDialog) : Consumer<TransactionResult<String>> {
    override fun accept(opResult: TransactionResult<String>) {
        CommentLog.save(
            dialog.blockId,
            null,
            opResult.t,
            "add_comment",
            "page"
        )
        // Clearing before dismissing means the field starts empty if this dialog is shown again.
        dialog.binding.editContent.setText("")
        dialog.dismiss()
    }

}

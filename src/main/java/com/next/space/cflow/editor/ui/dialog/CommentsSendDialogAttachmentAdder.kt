package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.comment.entity.Attachment
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

/**
 * 附件列表的处理逻辑
 */
internal class CommentsSendDialogAttachmentAdder(private val dialog: CommentsSendDialog) : Consumer<List<Pair<File, Boolean>>> {
    override fun accept(list: List<Pair<File, Boolean>>) {
        dialog.attachmentAdapter.addItems(list.map {
            Attachment().apply {
                path = it.first.path
                isImage = it.second
                fileName = it.first.name
                // length() reads the size on disk now and returns 0 if the file is missing.
                size = it.first.length()
            }
        })
    }
}

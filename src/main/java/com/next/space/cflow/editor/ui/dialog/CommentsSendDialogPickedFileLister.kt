package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * 文件列表包装函数（第二个）
 */
internal object CommentsSendDialogPickedFileLister : Function<File, List<File>> {
    override fun apply(file: File): List<File> {
        // Same single-file wrapping as the other picker path.
        return listOf(file)
    }
}

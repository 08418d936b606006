package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * 文件列表包装函数（第一个）
 */
internal object CommentsSendDialogPhotoFileLister : Function<File, List<File>> {
    override fun apply(file: File): List<File> {
        // Wraps a single picked file so it shares the list-based pipeline.
        return listOf(file)
    }
}

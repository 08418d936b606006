package com.next.space.cflow.editor.ui.dialog

import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * 文件列表映射函数，判断是否为图片
 */
internal object CommentsSendDialogImageFileMarker : Function<List<File>, List<Pair<File, Boolean>>> {
    override fun apply(list: List<File>): List<Pair<File, Boolean>> {
        return list.map { file ->
            val mimetype = FileUtils.getMimeType(file.path)
            // A null MIME type, such as an unknown extension, counts as not an image.
            val isImage = mimetype?.startsWith("image/") ?: false
            file to isImage
        }
    }
}

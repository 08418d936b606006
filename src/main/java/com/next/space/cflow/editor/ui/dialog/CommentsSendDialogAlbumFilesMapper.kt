package com.next.space.cflow.editor.ui.dialog

import com.zenrorel.media.album.AlbumResult
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * 相册选择结果转换为文件列表的函数
 */
internal object CommentsSendDialogAlbumFilesMapper : Function<AlbumResult, List<File>> {
    override fun apply(it: AlbumResult): List<File> {
        // One File per album path, in the album's order; an empty selection gives an empty list.
        return it.paths.map { path -> File(path) }
    }
}

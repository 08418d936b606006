package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.authenticationUrl
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.file.utils.DownloadRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * The file block's download url with the local path it is kept at (the previews folder, as for
 * opening a file).
 */
internal object ShareItemFragmentPreviewPathResolver : Function<BlockDTO, ObservableSource<out Pair<String, File>>> {
    override fun apply(block: BlockDTO): ObservableSource<out Pair<String, File>> {
        val url = block.authenticationUrl
        return DownloadRepository.getPreviewsSavePath(url).map { file -> url to file }
    }
}

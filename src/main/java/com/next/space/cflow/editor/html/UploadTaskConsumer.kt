/*
 * Adds each emitted file to the global UploadManager, tagged with the block's uuid.
 */
package com.next.space.cflow.editor.html

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadManager

import io.reactivex.rxjava3.functions.Consumer

internal class UploadTaskConsumer<T>(private val currentBlock: BlockDTO) : Consumer<DocumentFile> {

    /**
     * A null uuid becomes an empty tag.
     */
    override fun accept(it: DocumentFile) {
        // ✅ 添加到全局上传管理器
        UploadManager.addUploadTask(
            tag = currentBlock.uuid ?: "",
            filePath = it
        )
    }
}

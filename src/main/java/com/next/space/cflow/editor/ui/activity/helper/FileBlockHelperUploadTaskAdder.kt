/*
 * Starts one upload for each block and file pair it receives, keyed by the block's uuid.
 */
package com.next.space.cflow.editor.ui.activity.helper

import androidx.documentfile.provider.DocumentFile
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadManager
import io.reactivex.rxjava3.functions.Consumer

internal object FileBlockHelperUploadTaskAdder : Consumer<Pair<BlockDTO, DocumentFile>> {
    override fun accept(it: Pair<BlockDTO, DocumentFile>) {
        // A null uuid is passed on as an empty string.
        UploadManager.addUploadTask(it.first.uuid ?: "", it.second)
    }
}

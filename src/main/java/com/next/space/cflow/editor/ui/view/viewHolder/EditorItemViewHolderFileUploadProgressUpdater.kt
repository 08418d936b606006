package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.currentSize

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadTask

internal class EditorItemViewHolderFileUploadProgressUpdater(private val item: BlockDTO, private val holder: EditorItemViewHolderFile) : suspend (UploadTask) -> Unit {
    override suspend fun invoke(task: UploadTask) {
        // Total is written before the current size so the progress update below reads both values
        // from the same task; with null data only the current size is set.
        item.data?.size = task.total
        item.currentSize = task.current
        holder.updateProgress(item)
    }
}

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem

class AgentComposerUploadItemContent(
    private val items: List<Any>,
    private val onRetryUpload: (String) -> Unit,
    private val onRemoveUpload: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the list holds anything but AgentUploadItem.
        val uploadItem = items[index] as AgentUploadItem
        // Keyed on both callback and item, so a new item or callback rebuilds the action instead
        // of reusing an old id.
        val onRetry = remember(onRetryUpload, uploadItem) {
            RetryUploadAction(onRetryUpload, uploadItem)
        }
        val onRemove = remember(onRemoveUpload, uploadItem) {
            RemoveUploadAction(onRemoveUpload, uploadItem)
        }
        UploadChip(
            uploadItem,
            onRetry,
            onRemove,
        )
    }
}

/*
 * Binds an upload item to a retry callback as a no-argument function.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem

internal class RetryUploadAction(
    private val onRetryUpload: (String) -> Unit,
    private val item: AgentUploadItem,
) : () -> Unit {
    /**
     * Reads the item's id on each call.
     */
    override fun invoke() = onRetryUpload(item.id)
}

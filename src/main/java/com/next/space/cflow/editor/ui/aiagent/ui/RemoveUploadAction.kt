/*
 * Binds an upload item to a remove callback as a no-argument function.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem

internal class RemoveUploadAction(
    private val onRemoveUpload: (String) -> Unit,
    private val item: AgentUploadItem,
) : () -> Unit {
    /**
     * Only the item's id reaches the callback.
     */
    override fun invoke() = onRemoveUpload(item.id)
}

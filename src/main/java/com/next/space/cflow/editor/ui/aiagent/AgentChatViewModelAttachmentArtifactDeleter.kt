/*
 * A suspend function object that removes an uploaded item's server-side artifact through
 * AgentChatRepo; the coroutine scope it is given goes unused.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem
import kotlinx.coroutines.CoroutineScope

/** Deletes the attachment's artifact, if it has one; failures are ignored. */
internal class AgentChatViewModelAttachmentArtifactDeleter(
    private val item: AgentUploadItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val artifactId = item.artifactId ?: return
        // runCatching keeps a failed delete from reaching the caller.
        runCatching { AgentChatRepo.attachmentDelete(artifactId) }
    }
}

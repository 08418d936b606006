package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillsCapability
import kotlinx.coroutines.CoroutineScope

/** 市场分区请求: 未开放公共目录时视为空列表, 失败包在 Result 里交给调用方。 */
internal class AgentChatViewModelMarketplaceSkillsRequest(
    private val capability: AgentSkillsCapability?,
    private val model: AgentChatViewModel,
) : suspend (CoroutineScope) -> Result<List<AgentSkillItem>> {

    override suspend fun invoke(scope: CoroutineScope): Result<List<AgentSkillItem>> = runCatching {
        // An empty spaceId lists the marketplace without space-specific install state.
        if (capability?.publicDirectory == true) AgentChatRepo.skillsMarketplace(null, model.spaceId.ifEmpty { null })
        else emptyList()
    }
}

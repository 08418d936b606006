/*
 * Loads the skills market into the agent chat view model's shared state. If the user-skills
 * capability is on, it first reads the auto-select flag, then fetches marketplace, mine and space
 * lists concurrently. Results are written only while the request number still equals the model's
 * skillsMarketRequest, so a newer load makes older ones drop their results.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillsCapability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update

/** 拉取技能市场: 启动自检 → skills_auto_select, 再并行拉 市场/mine/空间。 */
internal class AgentChatViewModelSkillsMarketLoader(
    private val capability: AgentSkillsCapability?,
    private val request: Int,
    private val model: AgentChatViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 启动自检读市场总开关; 网络失败默认放行
        if (capability?.userSkills == true) {
            // A failed call leaves auto-select enabled.
            val auto = runCatching { AgentChatRepo.skillsAutoSelect() }.getOrDefault(true)
            if (request == model.skillsMarketRequest) {
                model._state.update { it.copy(skillsAutoSelect = auto) }
            }
        }
        val result = coroutineScope {
            val market = async(block = AgentChatViewModelMarketplaceSkillsRequest(capability, model))
            // Mine and space calls are wrapped in runCatching, so one failing does not cancel its
            // siblings inside the coroutineScope.
            val mineD = async { runCatching { if (capability?.userSkills == true) AgentChatRepo.skillsMine() else emptyList() } }
            val spaceD = async {
                runCatching {
                    if (capability?.spaceSkills == true && model.spaceId.isNotEmpty())
                        AgentChatRepo.skillsSpace(model.spaceId) else emptyList()
                }
            }
            Triple(market.await(), mineD.await(), spaceD.await())
        }
        val (marketRes, mineRes, spaceRes) = result
        if (request != model.skillsMarketRequest) return // 请求已过期, 丢弃
        // For example, if only the space call fails, failed is ["space"], which sets
        // marketLoadFailed to true.
        val failed = listOfNotNull(
            "marketplace".takeIf { marketRes.isFailure },
            "mine".takeIf { mineRes.isFailure },
            "space".takeIf { spaceRes.isFailure },
        )
        // Failed sections keep their previous lists, and loading is cleared even on failure.
        model._state.update {
            it.copy(
                marketplaceSkills = marketRes.getOrDefault(it.marketplaceSkills),
                mineSkills = mineRes.getOrDefault(it.mineSkills),
                spaceSkills = spaceRes.getOrDefault(it.spaceSkills),
                marketLoadFailed = failed.isNotEmpty(),
                marketFailedSections = failed.toSet(),
                marketLoading = false,
            )
        }
    }
}

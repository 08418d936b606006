/*
 * Revokes a skill share on the server, then clears that share id from the open skill detail in
 * state.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import kotlinx.coroutines.flow.update

internal class AgentChatViewModelSkillUnshareAction(
    private val shareId: String,
    private val viewModel: AgentChatViewModel,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // 撤销分享
        AgentChatRepo.skillUnshare(shareId)
        // Reached only after skillUnshare returns; if it throws, state keeps the old share id.
        viewModel._state.update { state ->
            // 同步更新 skillDetail 中 shareId 状态
            val detail = state.skillDetail?.let { detail ->
                if (detail.skill.shareId == shareId) detail.copy(skill = detail.skill.copy(shareId = null)) else detail
            }
            state.copy(skillDetail = detail)
        }
    }
}

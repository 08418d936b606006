/*
 * Sends the skills auto-select setting to the server and, on failure, puts previous back into
 * state and shows a request-error toast.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** 更新自动选择技能开关，失败时回滚并提示 */
internal class AgentChatViewModelSkillsAutoSelectUpdater(
    private val enabled: Boolean,
    private val viewModel: AgentChatViewModel,
    private val previous: Boolean?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception is caught here, so a failure never reaches the caller; success changes
        // nothing locally.
        runCatching { AgentChatRepo.skillsSetAutoSelect(enabled) }
            .onFailure {
                viewModel._state.update { it.copy(skillsAutoSelect = previous) }
                viewModel.toast(R.string.agent_request_error)
            }
    }
}

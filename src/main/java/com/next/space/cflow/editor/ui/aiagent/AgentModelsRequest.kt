/*
 * Fetches the agent model catalog and wraps any failure in a Result instead of throwing.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentModelOption

internal suspend fun modelsRequest(): Result<List<AgentModelOption>> = runCatching { AgentChatRepo.models() }

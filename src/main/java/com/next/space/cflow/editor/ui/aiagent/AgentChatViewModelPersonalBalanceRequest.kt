/*
 * A suspend function object that returns AgentChatRepo's personal credits balance pair, or null,
 * unchanged.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo

/**
 * Fetches the personal credits balance.
 */
internal class AgentChatViewModelPersonalBalanceRequest : suspend () -> Pair<Double, Double>? {
    override suspend fun invoke(): Pair<Double, Double>? =
        AgentChatRepo.personalCreditsBalance()
}

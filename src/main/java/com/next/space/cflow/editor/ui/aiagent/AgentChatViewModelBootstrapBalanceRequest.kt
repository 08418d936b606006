package com.next.space.cflow.editor.ui.aiagent

import kotlinx.coroutines.CoroutineScope

/**
 * The balance request of one bootstrap run; it loads alongside the capability call and the
 * bootstrap waits for it before loading ends.
 */
internal class AgentChatViewModelBootstrapBalanceRequest(
    private val model: AgentChatViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.loadBalance()
    }
}

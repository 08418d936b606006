package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a Boolean flow and turns bottom-following back on whenever it emits false; true
 * emissions change nothing.
 */
internal class AgentChatScreenFollowBottomResumer(
    private val followBottom: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) followBottom.value = true
    }
}

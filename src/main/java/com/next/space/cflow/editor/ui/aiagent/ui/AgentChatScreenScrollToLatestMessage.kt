package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class AgentChatScreenScrollToLatestMessage(
    private val listState: LazyListState,
    private val lastMessageCount: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            listState.scrollToItem(
                index = lastMessageCount.coerceAtLeast(1) - 1,
                scrollOffset = 0,
            )
        }
    }
}

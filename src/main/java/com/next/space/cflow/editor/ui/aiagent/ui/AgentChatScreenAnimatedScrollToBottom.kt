package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class AgentChatScreenAnimatedScrollToBottom(
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed scroll is swallowed, so a cancelled or interrupted animation never crashes the
        // screen.
        runCatching {
            listState.animateScrollToItem(
                index = (listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0),
                scrollOffset = Int.MAX_VALUE,
            )
        }
    }
}

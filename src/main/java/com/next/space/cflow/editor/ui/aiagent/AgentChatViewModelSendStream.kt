/*
 * Sends a chat body with its request key to the retrieval endpoint as a server-sent event stream;
 * events and completion reach the view model only while its generation still matches.
 */
package com.next.space.cflow.editor.ui.aiagent

import kotlinx.coroutines.CoroutineScope

internal class AgentChatViewModelSendStream(
    private val viewModel: AgentChatViewModel,
    private val body: String,
    private val requestKey: String?,
    private val current: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // SSE 流式请求，每收到事件分派给 onEvent 处理
        viewModel.sse.stream(viewModel.sse.retrievalUrl, body, requestKey) { json ->
            if (current == viewModel.generation) viewModel.onEvent(json)
        }
        // 流结束
        if (current == viewModel.generation) viewModel.onStreamCompleted()
    }
}

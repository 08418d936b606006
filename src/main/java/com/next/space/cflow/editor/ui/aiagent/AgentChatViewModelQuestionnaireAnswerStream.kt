/*
 * Posts the questionnaire body to the answer endpoint as a server-sent event stream and hands each
 * event to the view model.
 */
package com.next.space.cflow.editor.ui.aiagent

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class AgentChatViewModelQuestionnaireAnswerStream(
    private val viewModel: AgentChatViewModel,
    private val body: JSONObject,
    private val current: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sse.stream(viewModel.sse.answerUrl, body.toString(), null) { json ->
            if (current == viewModel.generation) viewModel.onEvent(json)
        }
        // Skipped once a newer generation begins, so a stale stream cannot complete the current
        // chat.
        if (current == viewModel.generation) viewModel.onStreamCompleted()
    }
}

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.runtime.MutableState

import com.next.space.cflow.editor.ui.aiagent.model.AgentConnection

import kotlinx.coroutines.CoroutineScope

internal class AgentCustomMcpSheetCredentialsErrorSetter(
    private val current: AgentConnection?,
    private val needsCredentials: String,
    private val localErrorDelegate: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as a coroutine body; with no current connection it leaves the error untouched.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val connection = current
        // An inactive non-OAuth connection still needs credentials to be entered
        if (connection != null && connection.state != "active" && connection.authType != "oauth") {
            localErrorDelegate.value = needsCredentials
        }
    }
}

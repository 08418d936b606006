/*
 * Shapes agent messages for display: streamed chunks of one turn merge into one message whose id
 * is the turn id.
 */
package com.next.space.cflow.editor.ui.aiagent.model

object AgentMessagePresentation {
    fun messages(source: List<AgentMessage>): List<AgentMessage> = buildList {
        source.forEach { input ->
            val previous = lastOrNull()
            // Agent chunks "t1:chunk:0" with "He" and "t1:chunk:1" with "llo" become one message
            // "t1" with "Hello"; a user message in between keeps them apart.
            val message = if (!input.isUser && previous != null && !previous.isUser && previous.turnId == input.turnId) {
                this[lastIndex] = previous.copy(text = previous.text + input.text)
                return@forEach
            } else if (input.isUser) input else input.copy(id = input.turnId, isContinuation = false)
            add(message)
        }
    }
    fun replaceTurn(source: List<AgentMessage>, turnId: String, text: String): List<AgentMessage> {
        var replaced = false
        return source.mapNotNull { message ->
            when {
                message.isUser || message.turnId != turnId -> message
                // Only the first agent message of the turn takes the new text; later ones of that
                // turn are removed.
                replaced -> null
                else -> { replaced = true; message.copy(id = turnId, text = text, isContinuation = false) }
            }
        }
    }
    fun isCurrent(message: AgentMessage, currentTurnId: String?, status: AgentStatus): Boolean =
        !message.isUser && message.turnId == currentTurnId && status != AgentStatus.IDLE
}

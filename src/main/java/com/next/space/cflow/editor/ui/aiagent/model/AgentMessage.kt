/*
 * Holds one chat message; turnId cuts the id at ":chunk:", so "t1:chunk:3" and "t1" share turn
 * "t1".
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentMessage(
    val id: String,
    val isUser: Boolean,
    val text: String,
    val attachments: List<AgentAttachedFile> = emptyList(),
    val isContinuation: Boolean = false,
    val tags: List<AgentChatTag> = emptyList(),
    val createdAt: Long? = null,
    val reply: AgentReplyInfo? = null,
) {
    val turnId: String get() = id.substringBefore(":chunk:")
}

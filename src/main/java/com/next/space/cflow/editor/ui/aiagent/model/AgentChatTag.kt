/*
 * Chat tag with an id and title, marked when it stands for a skill.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentChatTag(
    val id: String,
    val title: String,
    val isSkill: Boolean
)

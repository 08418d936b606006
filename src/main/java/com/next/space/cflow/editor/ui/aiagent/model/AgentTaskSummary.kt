package com.next.space.cflow.editor.ui.aiagent.model

/** One entry of the agent task history. */
data class AgentTaskSummary(
    val id: String,
    val title: String,
    val executorType: AgentExecutorType = AgentExecutorType.OWNER,
    val agentName: String = "",
    val iconUrl: String? = null,
    val updateTime: String = "",
    val executeTime: String? = null,
    val taskResult: String? = null,
    val spaceName: String = "",
    val spaceIconUrl: String = "",
    val ownerName: String? = null,
    val tagCount: Int? = null,
)

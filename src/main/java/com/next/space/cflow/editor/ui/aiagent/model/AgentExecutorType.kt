package com.next.space.cflow.editor.ui.aiagent.model

/** Who runs a task in the history list: the user himself, or a task delegated (shared) to him. */
enum class AgentExecutorType {
    OWNER,
    DELEGATED;

    companion object {
        fun from(value: String?): AgentExecutorType =
            if (value.equals("delegated", ignoreCase = true)) DELEGATED else OWNER
    }
}

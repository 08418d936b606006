package com.next.space.cflow.editor.ui.aiagent.model

/**
 * State of an agent run as the chat shows it. SUCCEEDED, FAILED and CANCELLED are terminal; UNKNOWN
 * stands for a status that could not be read and is never treated as finished.
 */
enum class AgentStatus {
    IDLE,
    RUNNING,
    WAITING,
    SUCCEEDED,
    FAILED,
    CANCELLED,
    UNKNOWN;

    val isTerminal: Boolean
        get() = this == SUCCEEDED || this == FAILED || this == CANCELLED

    @JvmName("checkTerminal")
    fun isTerminal(): Boolean = isTerminal

    /** A run that is still going (running or waiting for the user); no new message is sent meanwhile. */
    val blocksSending: Boolean
        get() = this == RUNNING || this == WAITING

    companion object {
        /** Maps a run status string of the server (run, lifecycle or terminal record) to a status. */
        fun server(status: String?): AgentStatus = when (status?.lowercase()) {
            "idle" -> IDLE
            "queued", "pending", "running", "active", "accepted", "in_progress" -> RUNNING
            "waiting", "paused" -> WAITING
            "succeeded", "completed", "success", "done" -> SUCCEEDED
            "failed", "error", "expired", "timeout" -> FAILED
            "cancelled", "canceled" -> CANCELLED
            else -> UNKNOWN
        }
    }
}

/*
 * Immutable record of one agent step, with label key, params, status and timing.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

data class AgentActivity(
    val id: String,
    val type: String = "tool",
    val category: String = "tool",
    val labelKey: String = "agentActivityWorking",
    val params: JSONObject? = null,
    val status: String = "pending",
    val startedAt: Long? = null,
    val completedAt: Long? = null,
    val durationMs: Long? = null,
    val stepKey: String? = null,
    val parentId: String? = null,
    val presentationMode: String? = null,
) {
    /**
     * Recovered and cancelled count as finished too; any other status, including pending, does
     * not.
     */
    val isTerminal: Boolean
        get() = status in setOf("completed", "failed", "recovered", "cancelled")
}

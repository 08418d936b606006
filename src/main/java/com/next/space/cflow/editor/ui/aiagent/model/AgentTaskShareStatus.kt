package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

/**
 * Share state of one agent task (conversation): whether the share link is on, its token, and the
 * content review of the shared task.
 */
data class AgentTaskShareStatus(
    val enabled: Boolean = false,
    val shareToken: String? = null,
    val autoReview: Boolean = false,
    val reviewStatus: String? = null,
    val lastCheckPassed: Boolean? = null,
    val lastCheckSummary: String? = null,
) {
    /** The public link of the shared task, or null while sharing is off or no token was issued. */
    fun shareUrl(host: String): String? {
        val token = shareToken ?: return null
        if (!enabled) return null
        return "https://$host/agent/share/$token"
    }

    companion object {
        fun decode(json: JSONObject?): AgentTaskShareStatus {
            if (json == null) return AgentTaskShareStatus()
            val check = json.obj("lastCheck")
            return AgentTaskShareStatus(
                enabled = json.optBoolean("enabled", false),
                shareToken = json.str("shareToken") ?: json.str("token"),
                autoReview = json.optBoolean("autoReview", false),
                reviewStatus = json.str("reviewStatus") ?: check.str("status"),
                lastCheckPassed = when {
                    json.has("lastCheckPassed") && !json.isNull("lastCheckPassed") -> json.optBoolean("lastCheckPassed")
                    check != null && check.has("passed") -> check.optBoolean("passed")
                    else -> null
                },
                lastCheckSummary = json.str("lastCheckSummary") ?: check.str("summary"),
            )
        }
    }
}

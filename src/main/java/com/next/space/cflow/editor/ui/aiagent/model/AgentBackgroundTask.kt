package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

/**
 * A media job (video or audio) that the agent runs in the background of a conversation. state is
 * the server's job state: queued, submitting, submission_unknown, waiting_provider, rendering,
 * downloading, ready, failed or cancelled.
 */
data class AgentBackgroundTask(
    val jobId: String,
    val runId: String?,
    val kind: String,
    val state: String,
    val taskKind: String? = null,
    val goalId: String? = null,
    val published: Boolean = false,
    val productArtifactId: String? = null,
    val outputPath: String? = null,
    val dependsOnJobIds: List<String> = emptyList(),
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val qualityWarnings: List<AgentMediaQualityWarning> = emptyList(),
) {
    /**
     * True while the job itself still works: an in-progress state, or a ready result of a goal
     * that is not yet delivered.
     */
    val isActiveBySelf: Boolean
        get() = state in activeStates || (state == "ready" && !published && goalId != null)

    @JvmName("checkActiveBySelf")
    fun isActiveBySelf(): Boolean = isActiveBySelf

    companion object {
        private val activeStates = setOf("queued", "submitting", "waiting_provider", "rendering", "downloading")

        /** Reads the jobs of a media-jobs response; entries without a job id are skipped. */
        fun decodeList(json: JSONObject?): List<AgentBackgroundTask> {
            val list = json.array("jobs") ?: json.array("list") ?: return emptyList()
            return (0 until list.length()).mapNotNull { list.optJSONObject(it) }.mapNotNull { item ->
                val jobId = item.str("jobId") ?: item.str("id") ?: return@mapNotNull null
                val depends = item.array("dependsOnJobIds")
                AgentBackgroundTask(
                    jobId = jobId,
                    runId = item.str("runId"),
                    kind = item.str("kind") ?: item.str("mediaType") ?: "video",
                    state = item.str("state") ?: item.str("status") ?: "unknown",
                    taskKind = item.str("taskKind"),
                    goalId = item.str("goalId"),
                    published = item.optBoolean("published", false),
                    productArtifactId = item.str("productArtifactId"),
                    outputPath = item.str("outputPath"),
                    dependsOnJobIds = if (depends == null) emptyList() else
                        (0 until depends.length()).mapNotNull { depends.optString(it).ifEmpty { null } },
                    createdAt = AgentProcess.timestamp(item.opt("createdAt")) ?: 0L,
                    updatedAt = AgentProcess.timestamp(item.opt("updatedAt")) ?: 0L,
                    qualityWarnings = AgentMediaQualityWarning.decodeList(item.array("qualityWarnings")),
                )
            }
        }
    }
}

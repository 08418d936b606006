/*
 * Turns an AgentActivity into display text plus an optional detail line. render picks a key from
 * status, type, category and presentation mode. It then swaps keys whose required params are
 * missing and fills {{name}} placeholders through interpolate. Finally it appends progress counts,
 * and builds the detail from the first usable param plus a result count.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

object AgentActivityPresentation {
    /**
     * Labels specific enough to show while a tool runs; other tool labels get a generic
     * per-category key.
     */
    private val precise = setOf(
        "agentActivityWebSearch", "agentActivitySpaceSearch", "agentActivitySpaceSearchFound",
        "agentActivityReadPage", "agentActivityFileRead", "agentActivityWorkspaceRead",
        "agentActivityFileSearch", "agentActivityFileCreate", "agentActivityFileEdit",
        "agentActivityCreatePage", "agentActivityCreateDatabase", "agentActivityUpdatePage",
        "agentActivityUpdateDatabase", "agentActivityRunCommand", "agentActivityLoadSkill",
    )
    /**
     * Fallback completed key by category, for labels without their own Completed variant.
     */
    private val completedCategory = mapOf(
        "search" to "agentProcessActionSearched", "read" to "agentProcessActionRead",
        "write" to "agentProcessActionProcessed", "create" to "agentProcessActionCreated",
        "update" to "agentProcessActionEdited", "validate" to "agentProcessActionValidated",
        "memory" to "agentProcessActionRecalled", "connector" to "agentProcessActionToolCompleted",
    )
    /**
     * Labels that have a matching key ending in Completed, used once the activity completes.
     */
    private val completedLabels = setOf(
        "agentActivityWorking", "agentActivityPhasePlanning", "agentActivityPhaseSearching",
        "agentActivityPhaseComposing", "agentActivityPhaseValidating", "agentActivityPhaseRepairing",
        "agentActivityRepairToolArguments", "agentActivityPhasePersisting", "agentActivityWorkspaceRead",
        "agentActivityFileRead", "agentActivityFileSearch", "agentActivityFileCreate",
        "agentActivityFileEdit",
        "agentActivityRunCommand", "agentActivityWorkspaceTask", "agentActivityWorkspacePublish",
        "agentActivitySaveArtifact", "agentActivityGenerateImage", "agentActivityEditImage",
        "agentActivityGenerateSlides", "agentActivityGenerateVisualization",
        "agentActivityGenerateContent", "agentActivityDelegateSpecialist", "agentActivityLoadSkill",
    )

    /**
     * Collapses whitespace runs to one space, then caps length including the ellipsis:
     * truncate("hello world", 5) gives "hell…", and limits 0 or 1 give "…" for longer text.
     */
    fun truncate(value: String, limit: Int): String {
        val compact = value.trim().replace(Regex("\\s+"), " ")
        return if (compact.length <= limit) compact else compact.take((limit - 1).coerceAtLeast(0)) + "…"
    }

    fun render(activity: AgentActivity, t: (String) -> String): Pair<String, String?> {
        val params = activity.params
        // Public progress skips all key logic and shows only its title, with no detail.
        if (activity.labelKey == "agentActivityPublicProgress") {
            return truncate(str(params, "title").orEmpty(), 160) to null
        }
        val capability = activity.presentationMode == "capability"
        // Summary surfaces keep their own label when completed rather than switching to a
        // Completed key.
        val summarySurface = (activity.type in setOf("phase", "artifact") && capability) ||
            (activity.type == "artifact" && activity.labelKey != "agentActivitySaveArtifact")
        val key = when {
            // Checked first, so a failed activity shows the failed key whatever its type.
            activity.status == "failed" -> "agentProcessActionFailed"
            activity.status == "completed" && !summarySurface && activity.type != "answer" -> when {
                // A completed search with count 2 or more becomes the summary; otherwise e.g.
                // agentActivityFileRead becomes agentActivityFileReadCompleted.
                activity.category == "search" && (params?.optInt("count", 0) ?: 0) > 1 -> "agentProcessSummarySearches"
                activity.labelKey in completedLabels -> "${activity.labelKey}Completed"
                else -> completedCategory[activity.category] ?: activity.labelKey
            }
            // Non-completed tools outside capability mode with an imprecise label get a generic
            // key, e.g. category read gives agentProcessActionReading.
            activity.type == "tool" && !capability && activity.labelKey !in precise -> when (activity.category) {
                "search" -> "agentActivityPhaseSearching"
                "create" -> "agentActivityPhaseComposing"
                "update" -> "agentProcessActionEditing"
                "read" -> "agentProcessActionReading"
                "connector" -> "agentProcessActionTool"
                else -> activity.labelKey
            }
            else -> activity.labelKey
        }
        // Without a query, search labels fall back to the generic searching phase.
        val effectiveKey = if (key in setOf("agentActivityWebSearch", "agentActivitySpaceSearch") && str(params, "query") == null) {
            "agentActivityPhaseSearching"
        } else key
        // Page and database labels lacking a title: reading becomes searching, the rest composing.
        val effectiveKey2 = if (str(params, "title") == null && effectiveKey in setOf("agentActivityReadPage", "agentActivityCreatePage", "agentActivityCreateDatabase", "agentActivityUpdatePage", "agentActivityUpdateDatabase")) {
            if (effectiveKey == "agentActivityReadPage") "agentActivityPhaseSearching" else "agentActivityPhaseComposing"
        } else effectiveKey
        var text = interpolate(t, params, effectiveKey2).ifBlank { t("agentActivityWorking") }
        // A result equal to the key, or one still holding {{, means a missing entry or unfilled
        // placeholder.
        if (text == effectiveKey2 || text.contains("{{")) text = t("agentActivityWorking")
        val expected = params?.opt("expected") as? Number
        val completed = params?.opt("completed") as? Number
        // E.g. expected 5 and completed 2 give 2/5, appended as "text · 2/5" unless already
        // present.
        val progress = when {
            expected != null && completed != null -> "$completed/$expected"
            expected != null -> expected.toString()
            completed != null -> completed.toString()
            else -> null
        }
        if (progress != null && progress !in text) text = "$text · $progress"
        // Internal tool identifiers are not shown as details
        val trace = Regex("^(?:flowus|mcp|ask_user_question|conversation_history)_[a-z0-9_]+$", RegexOption.IGNORE_CASE)
        // First non-empty param in this order that is not an internal identifier, capped at 80
        // characters for query and 160 otherwise.
        var detail: String? = listOf("query", "title", "connector", "selectedLabel").firstNotNullOfOrNull { attr ->
            str(params, attr)?.trim()?.takeIf { it.isNotEmpty() && !trace.matches(it) }?.let { truncate(it, if (attr == "query") 80 else 160) }
        }
        // Avoids repeating a value that interpolation already put into the text.
        if (detail != null && detail in text) detail = null
        val resultCount = params?.opt("resultCount") as? Number
        // Only completed activities show a result count, joined after any detail with a middle
        // dot.
        if (activity.status == "completed" && resultCount != null) {
            val results = t("agentProcessSearchResultCount").replace("{{count}}", resultCount.toString()).takeIf { it.isNotBlank() }
            if (results != null) detail = detail?.let { "$it · $results" } ?: results
        }
        return text to detail
    }

    private fun interpolate(t: (String) -> String, params: JSONObject?, key: String): String {
        var result = t(key)
        params?.keys()?.forEach { attr ->
            val value = params.opt(attr)
            // Objects, arrays and booleans leave their placeholder, which render then treats as
            // unfilled.
            if (value !is String && value !is Number) return@forEach
            result = result.replace("{{$attr}}", truncate(value.toString(), if (attr == "query") 80 else 160))
        }
        // Connector labels with no connector param get a generic name for {{connector}}.
        if (key in setOf("agentActivityUseConnector", "agentActivityUseConnectorDiscover") && str(params, "connector") == null) {
            result = result.replace("{{connector}}", t("agentProcessGeneric"))
        }
        return result
    }
}

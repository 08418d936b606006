/*
 * Turns an agent process's activity trace into a tree of display rows and picks the row to show as
 * current. `rows` first decides which activities are visible, then which of them are top-level,
 * then folds them into merged rows with `group`, then recursively hangs each visible activity
 * under the row that holds its parent. `group`, `normalize`, `merge` and `adjacentTools` share no
 * state across calls: each call to `group` builds fresh maps for one list. `foreground` works on
 * the finished tree and reads only the `status` of rows.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

object AgentProcessDisplay {
    /**
     * Labels that are hidden once an activity sits inside a specialist or delegation subtree; see
     * hasChildControl.
     */
    private val controlLabels = setOf(
        "agentActivityPhasePlanning",
        "agentActivityWorking",
        "agentActivityLoadSkill",
    )

    // Capability labels of child tools that are collapsed into one detail row per parent.
    private val detailLabels = setOf(
        "agentActivityFileRead",
        "agentActivityFileSearch",
        "agentActivityFileCreate",
        "agentActivityFileEdit",
        "agentActivityRunCommand",
        "agentActivityUseConnector",
        "agentActivityWorking",
    )

    private fun specialist(
        activity: AgentActivity,
    ): Boolean = activity.id.startsWith("specialist:")

    /**
     * `agentActivityGenerateContent` counts as a delegation only when some activity in `all` is a
     * specialist, so the same label is an ordinary tool in a trace without specialists.
     */
    private fun delegation(
        activity: AgentActivity,
        all: List<AgentActivity>,
    ): Boolean =
        activity.type == "tool" &&
            activity.presentationMode == "capability" &&
            when (activity.labelKey) {
            "agentActivityDelegateSpecialist" -> true
            "agentActivityGenerateContent" ->
                all.any(::specialist)
            else -> false
        }

    /**
     * True when any of the four params holds a non-blank value; such activities are kept apart
     * rather than folded into anonymous groups.
     */
    private fun evidence(
        activity: AgentActivity,
    ): Boolean = listOf("query", "title", "connector", "selectedLabel")
        .any { str(activity.params, it)?.isNotBlank() == true }

    /**
     * Only tool activities in capability mode are relabelled, and only for the listed label and
     * category pairs; for example `agentActivityWorkspaceRead` with category `read` becomes
     * `agentActivityFileRead`. Any other activity comes back unchanged.
     */
    private fun normalize(
        activity: AgentActivity,
    ): AgentActivity
    {
        if (activity.type != "tool" || activity.presentationMode != "capability") return activity
        val label = when {
            activity.labelKey == "agentActivityWorkspaceRead" && activity.category == "read" ->
                "agentActivityFileRead"

            activity.labelKey == "agentActivityPhaseSearching" && activity.category == "search" ->
                "agentActivityFileSearch"

            activity.labelKey == "agentActivityPhaseComposing" && activity.category == "update" ->
                "agentActivityFileEdit"

            activity.labelKey == "agentActivityWorkspaceTask" && activity.category == "write" ->
                "agentActivityRunCommand"

            activity.labelKey == "agentActivityWorking" && activity.parentId != null ->
                "agentActivityUseConnector"

            else -> return activity
        }
        // Only the `agentActivityWorking` to `agentActivityUseConnector` case drops its params
        // (they become null); every other relabel keeps them.
        return activity.copy(
            labelKey = label,
            params = activity.params.takeIf { activity.labelKey != "agentActivityWorking" },
        )
    }

    /**
     * Works in four passes over the ordered activities: visibility, choosing top-level rows,
     * grouping into rows, and recursive attachment of children.
     */
    fun rows(
        process: AgentProcess,
    ): List<AgentProcess.DisplayRow>
    {
        val ordered = process.orderedActivities()
        // With duplicate ids, `associateBy` keeps the last activity, so parent lookups see that
        // one.
        val byId = ordered.associateBy { it.id }
        // A real deliverable exists when there is any artifact, any create tool, or any create
        // phase other than `phase:composing`; isVisible then hides the composing phase.
        val hasCanonicalDeliverable = ordered.any {
            it.type == "artifact" ||
                (
                    it.category == "create" &&
                        (it.type == "tool" || (it.type == "phase" && it.id != "phase:composing"))
                    )
        }

        val hasDelegation = ordered.any { delegation(it, ordered) }
        fun hasChildControl(
            activity: AgentActivity,
        ): Boolean {
            // Inside a specialist or delegation subtree only control labels are hidden.
            var cursor = activity.parentId?.let(byId::get)
            var specialistContext = specialist(activity)
            val seen = mutableSetOf(activity.id)
            // `seen` stops the ancestor walk on a parentId cycle, so a malformed trace cannot loop
            // forever.
            while (cursor != null && seen.add(cursor.id)) {
                if (specialist(cursor) || delegation(cursor, ordered)) specialistContext = true
                cursor = cursor.parentId?.let(byId::get)
            }
            if (specialistContext) return activity.labelKey in controlLabels

            // Outside a specialist subtree, a generic Working tool is hidden only when the trace
            // delegates somewhere and the tool carries no evidence params.
            if (!hasDelegation) return false
            if (activity.type != "tool" || activity.labelKey != "agentActivityWorking") return false
            val evidence = listOf("query", "title", "connector", "selectedLabel")
                .any { str(activity.params, it)?.isNotBlank() == true }
            return !evidence
        }
        // Recovered activities are always hidden, and failed ones are hidden unless the whole turn
        // failed.
        fun isVisible(
            activity: AgentActivity,
        ): Boolean = activity.status != "recovered" &&
            (activity.status != "failed" || process.turnFailed) &&
            !hasChildControl(activity) &&
            (
                !hasCanonicalDeliverable || activity.type != "phase" ||
                    (activity.id != "phase:composing" && activity.labelKey != "agentActivityPhaseComposing")
                )
        // Root candidates: visible non-specialist activities whose parent is null or absent from
        // the trace.
        val visible = ordered.filter {
            !specialist(it) &&
                it.parentId.let { parent -> parent == null || parent !in byId } &&
                isVisible(it)
        }
        val visibleIds = visible.map { it.id }.toSet()

        // True when some ancestor is already a root row, so the activity will reach the tree
        // through attach and must not also be top-level. An unknown or hidden ancestor ends the
        // walk with false.
        fun hasVisibleRootAncestor(
            activity: AgentActivity,
        ): Boolean
        {
            var parent = activity.parentId
            val seen = mutableSetOf(activity.id)
            while (parent != null && seen.add(parent))
            {
                if (parent in visibleIds) return true
                val ancestor = byId[parent] ?: return false
                if (!isVisible(ancestor)) return false
                // A specialist whose parent is no specialist (none, unknown or another kind) is
                // nested under a visible delegation row, as attach below places it.
                if (specialist(ancestor) && ancestor.parentId?.let(byId::get)?.let(::specialist) != true &&
                    ordered.any { delegation(it, ordered) && isVisible(it) }
                ) return true
                parent = ancestor.parentId
            }
            return false
        }
        // Plain "tool:" activities only become top-level rows when nothing else is in the trace.
        val hasNonToolActivity = ordered.any { !it.id.startsWith("tool:") }
        // Example: a trace holding only `tool:a` and `tool:b` keeps both as top-level rows, but
        // adding one `phase:x` drops every `tool:` root.
        val primary = ordered.filter {
            !specialist(it) && !hasVisibleRootAncestor(it) && isVisible(it) &&
                (!hasNonToolActivity || !it.id.startsWith("tool:"))
        }.map {
            // Delegation rows are shown under one label, so a `GenerateContent` delegation reads
            // as `agentActivityDelegateSpecialist`.
            if (delegation(it, ordered))
                it.copy(labelKey = "agentActivityDelegateSpecialist")
            else
                it
        }
        // `inherited` holds every id already placed higher up this branch. It is checked so an
        // activity appears at most once per path, and because it grows at each level the recursion
        // ends.
        fun attach(
            parents: List<AgentProcess.DisplayRow>,
            inherited: Set<String>,
        ): List<AgentProcess.DisplayRow>
        {
            return parents.map { parent ->
                val assigned = parent.memberIds + inherited
                val delegatedParent = delegation(parent.activity, ordered)
                // Children are the row members' direct children, plus top-level specialist
                // activities when the row delegates to a specialist.
                val children = ordered.filter {
                    it.id !in assigned && isVisible(it) &&
                        (
                            it.parentId in parent.memberIds ||
                                (
                                    delegatedParent && specialist(it) &&
                                        (it.parentId == null || byId[it.parentId]?.let(::specialist) != true)
                                    )
                            )
                }
                // Children are grouped by the same rules as top-level rows, then attached in turn
                // with this row's ids added to the assigned set.
                attach(group(children), assigned).let { parent.copy(children = it) }
            }
        }
        return attach(group(primary), emptySet())
    }

    /**
     * Walks activities in order, and each one lands in exactly one row. The first matching rule
     * decides where it goes: a detail row keyed by parent, a search group, a stepKey row, the
     * adjacent previous group, or a new row.
     */
    private fun group(activities: List<AgentActivity>): List<AgentProcess.DisplayRow> {
        val rows = mutableListOf<AgentProcess.DisplayRow>()
        val stepRows = mutableMapOf<String, Int>()
        val stepStatuses = mutableMapOf<String, MutableSet<String>>()
        val detailRows = mutableMapOf<String, Int>()
        var detailEpoch = ""
        activities.forEach { activity ->
            val current = normalize(activity)
            // A public progress update starts a new epoch. Detail tools after it open fresh rows
            // instead of merging into rows from before the update.
            if (current.labelKey == "agentActivityPublicProgress") {
                detailRows.clear()
                detailEpoch = current.id
            }
            // Example: two `agentActivityFileRead` tools under parent p after progress e1 share
            // the key `detail:p:read:agentActivityFileRead:e1` and become one row with count 2,
            // even if other rows come between them.
            val detailKey = if (
                current.type == "tool" &&
                current.parentId != null &&
                (
                    current.presentationMode == "detail" ||
                        (
                            current.presentationMode == "capability" &&
                                current.labelKey in detailLabels
                            )
                    )
            ) {
                "detail:${current.parentId}:${current.category}:${current.labelKey}:$detailEpoch"
            } else {
                null
            }
            if (detailKey != null) {
                val row = detailRows[detailKey]
                if (row != null) {
                    rows.merge(row, current)
                } else {
                    detailRows[detailKey] = rows.size
                    rows += AgentProcess.DisplayRow(detailKey, current)
                }
                return@forEach
            }

            // Search tools merge only with the immediately preceding group row, so a search
            // separated by other rows starts a new `group:search:` row.
            val grouped = current.type == "tool" && current.category == "search"
            if (grouped) {
                val last = rows.lastOrNull()
                if (last != null && adjacentTools(last, current)) {
                    rows.merge(rows.lastIndex, current)
                } else {
                    rows += AgentProcess.DisplayRow(
                        id = "group:search:${current.id}",
                        activity = current,
                    )
                }
                return@forEach
            }

            // Activities sharing a stepKey always merge into the first row of that key, wherever
            // it is. Every status they report is collected so the final status can be computed
            // below.
            val stableStep = current.stepKey
            if (stableStep != null) {
                val row = stepRows[stableStep]
                stepStatuses.getOrPut(stableStep) { mutableSetOf() } += current.status
                if (row != null) {
                    rows.merge(row, current, trackRuntime = true)
                } else {
                    stepRows[stableStep] = rows.size
                    rows += AgentProcess.DisplayRow(
                        id = "step:$stableStep",
                        activity = current,
                    )
                }
                return@forEach
            }

            // Unkeyed activities still merge into the previous row when adjacentTools accepts the
            // pair.
            val last = rows.lastOrNull()
            if (last != null && adjacentTools(last, current)) {
                rows.merge(rows.lastIndex, current)
                return@forEach
            }

            // A `group:` id marks a row as able to absorb later adjacent tools; rows with
            // evidence, or with other categories, keep the plain activity id and never absorb
            // anything.
            val stableGroup = current.type == "tool" &&
                current.stepKey == null &&
                (
                    current.category in setOf("search", "read") ||
                        (
                            !evidence(current) &&
                                (
                                    current.category in setOf("write", "update") ||
                                        (current.category == "create" && current.presentationMode == "capability")
                                    )
                            )
                    )
            rows += AgentProcess.DisplayRow(
                id = if (stableGroup) {
                    "group:${current.id}"
                } else {
                    current.id
                },
                activity = current,
            )
        }
        // A step row takes an aggregate status over all reports of that step.
        stepRows.forEach { (key, row) ->
            val statuses = stepStatuses.getValue(key)
            // Priority is any active status, then completed, failed, cancelled, and otherwise
            // recovered. For example, statuses {failed, completed} give completed, and {running,
            // failed} give the row's own status if it is active, else running.
            val status = when {
                statuses.any { it == "pending" || it == "running" } ->
                    rows[row].status.takeIf { it == "pending" || it == "running" } ?: "running"
                "completed" in statuses -> "completed"
                "failed" in statuses -> "failed"
                "cancelled" in statuses -> "cancelled"
                else -> "recovered"
            }
            rows[row] = rows[row].copy(
                activity = rows[row].activity.copy(status = status),
            )
        }
        return rows
    }

    /**
     * The row takes the newest activity's fields, with its params copied and augmented, and
     * records the extra member.
     */
    private fun MutableList<AgentProcess.DisplayRow>.merge(
        index: Int,
        activity: AgentActivity,
        trackRuntime: Boolean = false,
    ) {
        val row = this[index]
        val count = row.count + 1
        // Parsing the params into a new JSONObject keeps the `put` calls below from changing the
        // incoming activity's params. A query from the new activity wins; otherwise the row's
        // earlier query is kept.
        val params = JSONObject(activity.params?.toString() ?: "{}")
        (str(activity.params, "query") ?: str(row.activity.params, "query"))
            ?.let { params.put("query", it) }
        params.put("count", count)
        // This amounts to: the row was not terminal and the new activity is. For example, a
        // running row plus a completed activity stays running. Step rows skip this because group
        // recomputes their status afterwards.
        val mergedStatus = if (
            !trackRuntime && (!row.activity.isTerminal || !activity.isTerminal) &&
            activity.isTerminal
        ) {
            "running"
        } else {
            activity.status
        }
        val merged = activity.copy(
            params = params,
            status = mergedStatus,
        )
        // `runtimeCount` equals the member count only for tracked step rows whose key has one of
        // the two prefixes; any other merge resets it to 0.
        this[index] = row.copy(
            activity = merged,
            count = count,
            memberIds = row.memberIds + activity.id,
            runtimeCount = if (
                trackRuntime && activity.stepKey?.let {
                    it.startsWith("office:") || it.startsWith("tool:flowus_workspace_run_task")
                } == true
            ) {
                count
            } else {
                0
            },
        )
    }

    /**
     * Both sides must be tools under the same parent, and the row must be a `group:` row.
     */
    private fun adjacentTools(
        row: AgentProcess.DisplayRow,
        activity: AgentActivity,
    ): Boolean = row.id.startsWith("group:") &&
        row.activity.type == "tool" &&
        activity.type == "tool" &&
        row.activity.parentId == activity.parentId &&
        if (activity.category in setOf("search", "read")) {
            row.activity.category == activity.category &&
                (
                    activity.category == "search" ||
                        (row.activity.stepKey == null && activity.stepKey == null)
                    )
        } else {
            // Other tools group only with the same label and category, with no stepKey, failure or
            // evidence on either side, and only for write, update or capability-mode create.
            row.activity.stepKey == null &&
                activity.stepKey == null &&
                row.activity.labelKey == activity.labelKey &&
                row.activity.category == activity.category &&
                row.activity.status != "failed" &&
                activity.status != "failed" &&
                !evidence(row.activity) &&
                !evidence(activity) &&
                (
                    activity.category in setOf("write", "update") ||
                        (
                            activity.category == "create" &&
                                activity.presentationMode == "capability" &&
                                row.activity.presentationMode == "capability"
                            )
                    )
        }

    /**
     * Returns null when no top-level row is running or pending.
     */
    fun foreground(rows: List<AgentProcess.DisplayRow>): AgentActivity? {
        fun flatten(row: AgentProcess.DisplayRow): List<AgentProcess.DisplayRow> = listOf(row) +
            row.children.flatMap(::flatten)

        val active = rows.lastOrNull { it.status == "running" || it.status == "pending" }
            ?: return null
        // The search is depth-first pre-order and takes the last active match. For example, with
        // active children A and B, where B has an active child C, the result is C's activity. With
        // no active descendant, the top-level row's own activity is used.
        return active.children.flatMap(::flatten)
            .lastOrNull { it.status == "running" || it.status == "pending" }
            ?.activity
            ?: active.activity
    }
}

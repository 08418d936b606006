package com.next.space.cflow.editor.ui.aiagent.model

import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/** Recorded times at or after `reconciledAt` minus this window count as coming from the reconciliation. */
private const val REBIND_GAP_WINDOW = 2 * 60 * 1000L

/** A gap longer than this between times before and after the reconciliation window is treated as idle time. */
private const val IDLE_TIMING_GAP_THRESHOLD = 6 * 60 * 60 * 1000L

/** Accumulated state of one agent run: activities, skill, timing and lifecycle facts. */
class AgentProcess {
    val activities = LinkedHashMap<String, AgentActivity>()
    /** Activity ids in timeline order. */
    val timelineOrder = ArrayList<String>()
    var skillName: String? = null
    var skillStatus: String? = null
    var startedAt: Long? = null
    var completedAt: Long? = null
    /** Total of closed `waitingSince -> resume` intervals; the currently open interval is not included. */
    var pausedMs: Long = 0L
    private var waitingSince: Long? = null
    var lifecycleAcceptedAt: Long? = null
        private set
    var lifecycleTerminalAt: Long? = null
        private set
    var lifecyclePausedMs: Long = 0L
        private set
    private var lifecycleWaitingAt: Long? = null
    var lifecycleStatus: String? = null
        private set
    var lifecycleWaitReason: String? = null
        private set
    var timingIncomplete: Boolean = false
        private set
    /** `reconciledAt` from the terminal snapshot; enables the gap check in [effectiveCompletedAt]. */
    var reconciledAt: Long? = null
        private set
    /**
     * When the final delivery was committed. Stamped by [markDeliveryCommitted], or derived in [hydrate]
     * from the latest completed delivery activity.
     */
    var deliveryCommittedAt: Long? = null
        private set

    val isEmpty: Boolean get() = activities.isEmpty() && skillName == null && startedAt == null

    /**
     * Settling phase: delivery has been committed, no terminal time (`lifecycle.terminalAt` / `completedAt`) is known yet,
     * and the foreground activity did not start after the delivery moment.
     */
    val isFinalizing: Boolean
        get() {
            // Prefers the latest completed delivery activity over the stamped commit time, so the
            // check follows actual delivery completion.
            val deliveredAt = latestDeliveryCompletedAt() ?: deliveryCommittedAt ?: return false
            val foreground = foregroundActivity()
            if (lifecycleTerminalAt != null || completedAt != null) return false
            // A foreground activity without a start time counts as starting at 0 and so never
            // blocks finalizing.
            return foreground == null || (foreground.startedAt ?: 0L) <= deliveredAt
        }

    /**
     * True when the skill failed, or when the run completed with a failed activity.
     */
    val turnFailed: Boolean
        get() = skillStatus == "failed" || (completedAt != null && activities.values.any { it.status == "failed" })

    fun derivedStatus(): AgentStatus = when (lifecycleStatus) {
        "waiting" -> AgentStatus.WAITING
        "failed" -> AgentStatus.FAILED
        "cancelled" -> AgentStatus.CANCELLED
        "succeeded" -> AgentStatus.SUCCEEDED
        "active" -> AgentStatus.RUNNING
        null -> when {
            // Unfinished activities mean running only while no completion time is recorded; after
            // completion they fall through to the failure and cancellation checks.
            completedAt == null && activities.values.any { !it.isTerminal } -> AgentStatus.RUNNING
            turnFailed -> AgentStatus.FAILED
            activities.values.any { it.status == "cancelled" } -> AgentStatus.CANCELLED
            else -> AgentStatus.SUCCEEDED
        }
        else -> AgentStatus.UNKNOWN
    }

    /**
     * Frozen elapsed time of a finished run: `lifecycle.acceptedAt -> terminalAt` minus the lifecycle paused time, falling back to
     * `startedAt -> effectiveCompletedAt()` minus [pausedMs]. `null` when timing is incomplete or no end time is known.
     */
    fun terminalElapsedMs(): Long? {
        if (timingIncomplete) return null
        val lifecycleStart = lifecycleAcceptedAt
        if (lifecycleStart != null) {
            val lifecycleEnd = lifecycleTerminalAt
                ?: effectiveCompletedAt() ?: return null
            // Subtracting paused time can leave zero or a negative value here; then the step-based
            // timing below is used instead of reporting a non-positive duration.
            val lifecycleExecution = (lifecycleEnd - lifecycleStart).coerceAtLeast(0L) - lifecyclePausedMs
            if (lifecycleExecution > 0L) return lifecycleExecution
        }

        val stepsStart = startedAt ?: return null
        val stepsEnd = effectiveCompletedAt() ?: return null
        // Both clamps matter: the first stops a start after the end from adding paused time, the
        // second stops paused time from driving the result below zero.
        return ((stepsEnd - stepsStart).coerceAtLeast(0L) - pausedMs).coerceAtLeast(0L)
    }

    /**
     * The latest recorded activity or completion time. When the snapshot was reconciled (`reconciledAt`) and the recorded times
     * jump by more than [IDLE_TIMING_GAP_THRESHOLD] across the reconciliation window, the last time before the gap is used.
     */
    fun effectiveCompletedAt(): Long? {
        val recorded = activities.values.flatMap { listOfNotNull(it.completedAt, it.startedAt) } + listOfNotNull(completedAt)
        val repairedAt = reconciledAt ?: return recorded.maxOrNull()
        val startedSuspiciously = repairedAt - REBIND_GAP_WINDOW
        val beforeGap = recorded.filter { it < startedSuspiciously }.maxOrNull()
        val afterGap = recorded.filter { it >= startedSuspiciously }.minOrNull()
        // Example: with reconciledAt = 10:00, the window starts at 09:58; if the last time before
        // it is 01:00 and the first after it is 09:59, the 8h59m jump exceeds six hours, so 01:00
        // is returned and the idle stretch is dropped from elapsed time.
        return if (beforeGap != null && afterGap != null && afterGap - beforeGap > IDLE_TIMING_GAP_THRESHOLD) {
            beforeGap
        } else {
            recorded.maxOrNull()
        }
    }

    fun apply(type: String, data: JSONObject?, now: Long) {
        if (type == "run.started") {
            // Only the first run.started sets the start, so a repeated start event never shortens
            // elapsed time.
            if (startedAt == null) startedAt = now
        } else if (type == "ask_user_question") {
            // A second question while already waiting keeps the earlier wait start.
            if (waitingSince == null) waitingSince = now
        } else if (
            type.startsWith("run.") || type.startsWith("activity.") || type.startsWith("phase.") ||
            type.startsWith("skill.") || type.startsWith("tool.")
        ) {
            // Any run, activity, phase, skill or tool event ends a pending question wait; the
            // closed interval is added to pausedMs, and clamping keeps out-of-order times from
            // reducing it.
            waitingSince?.let {
                pausedMs += (now - it).coerceAtLeast(0L)
                waitingSince = null
            }
        }
        when {
            type.startsWith("activity.") -> {
                val raw = data?.obj("activity") ?: return
                decodeActivity(raw)?.let(::upsert)
            }
            type.startsWith("skill.") -> {
                val skill = data?.obj("skill") ?: return
                skillName = skill.str("displayName") ?: skill.str("name") ?: skillName
                skillStatus = skill.str("status") ?: skillStatus
            }
            type.startsWith("tool.") -> {
                val data = data ?: return
                val toolRunId = data.str("toolRunId") ?: return
                val id = "tool:$toolRunId"
                val status = when (type) {
                    "tool.completed" -> "completed"
                    "tool.failed" -> "failed"
                    else -> "running"
                }
                val current = activities[id]
                // Keeps the original startedAt of a tool run already seen, so a completion event
                // only adds the end time.
                val incoming = current ?: AgentActivity(
                    id = id, startedAt = now
                )
                upsert(
                    incoming.copy(
                        status = status, completedAt = if (status != "running") now else null
                    )
                )
            }
            else -> Unit
        }
    }

    /** Hydrates a latest/history snapshot: the keyed `activitiesById` map takes precedence; snapshots without it use the top-level `activities` array. */
    fun hydrate(json: JSONObject?) {
        json ?: return
        json.obj("skill")?.let {
            skillName = it.str("displayName") ?: it.str("name") ?: skillName
            skillStatus = it.str("status") ?: skillStatus
        }
        // Zero or missing times are ignored, so a snapshot without them never clears times already
        // known.
        json.optLong("startedAt", 0L).takeIf { it > 0L }?.let { startedAt = it }
        json.optLong("completedAt", 0L).takeIf { it > 0L }?.let { completedAt = it }
        json.array("timeline")?.let { timeline ->
            timelineOrder.clear()
            for (i in 0 until timeline.length()) {
                val entry = timeline.optJSONObject(i) ?: continue
                if (entry.str("type") == "activity") {
                    entry.str("activityId")?.let(timelineOrder::add)
                }
            }
        }
        val activitiesById = json.obj("activitiesById")
        val activityOrder = json.array("activityOrder")
            ?.let { array -> List(array.length()) { index -> array.optString(index) } }
        if (activitiesById != null) {
            activitiesById.keys().forEach { key ->
                activitiesById.optJSONObject(key)?.let(::decodeActivity)?.let(::upsert)
            }
        } else {
            json.array("activities")?.let { activities ->
                for (i in 0 until activities.length()) {
                    activities.optJSONObject(i)?.let(::decodeActivity)?.let(::upsert)
                }
            }
        }
        // The activityOrder list is used only when the timeline gave no entries and the keyed map
        // was present.
        if (timelineOrder.isEmpty() && activityOrder != null && activitiesById != null) {
            timelineOrder.clear()
            timelineOrder.addAll(activityOrder)
        }
        hydrateLifecycle(json.obj("agentRunLifecycle"))
        // A committed delivery takes the latest completed delivery activity as its commit time.
        deliveryCommittedAt = when {
            // Either a committed status or the presence of finalText counts as committed; with no
            // completed delivery activity the earlier value is kept.
            json.obj("deliveryCommitment")?.let { it.str("status") == "committed" || it.has("finalText") } == true ->
                latestDeliveryCompletedAt() ?: deliveryCommittedAt
            else -> deliveryCommittedAt
        }
    }

    fun finish(status: AgentStatus, at: Long? = null) {
        if (status.isTerminal && completedAt == null) {
            // Without an explicit time, the latest activity end (or start, if it has no end)
            // becomes the completion time; with no activities it stays null.
            completedAt = at ?: activities.values.mapNotNull { it.completedAt ?: it.startedAt }.maxOrNull()
        }
        // A wait still open at the terminal moment is closed against the given time, else
        // completedAt, else its own start, which adds zero.
        if (status.isTerminal) waitingSince?.let {
            pausedMs += ((at ?: completedAt ?: it) - it).coerceAtLeast(0L)
            waitingSince = null
        }
        if (status.isTerminal) {
            val fallback = when (status) {
                AgentStatus.FAILED -> "failed"
                AgentStatus.CANCELLED -> "cancelled"
                else -> "completed"
            }
            // Iterates over a copy of the keys so entries can be replaced while looping.
            activities.keys.toList().forEach { id ->
                val old = activities.getValue(id)
                // Only non-terminal activities take the fallback status; finished ones keep their
                // own status and times.
                if (!old.isTerminal) activities[id] = old.copy(status = fallback, completedAt = old.completedAt ?: at)
            }
        }
    }

    fun orderedActivities(): List<AgentActivity> {
        val result = ArrayList<AgentActivity>(activities.size)
        val emitted = HashSet<String>()
        // Timeline ids come first, once each and only if the activity exists; remaining activities
        // follow in insertion order.
        for (id in timelineOrder) {
            val activity = activities[id] ?: continue
            if (emitted.add(id)) result += activity
        }
        for ((id, activity) in activities) {
            if (id !in emitted) result += activity
        }
        return result
    }

    /**
     * The activity the collapsed one-line summary shows ([AgentProcessDisplay.foreground]).
     */
    fun foregroundActivity(): AgentActivity? = AgentProcessDisplay.foreground(displayRows())

    /**
     * Counts of tool and artifact rows by category (`search`, `read`, `create`, `update`, otherwise `tool`),
     * summing `row.count` and including nested rows.
     */
    fun summaryCounts(): Map<String, Int> = buildMap {
        fun countLeaves(rows: List<DisplayRow>) {
            for (row in rows) {
                // Rows of other types add nothing themselves, but their children are still walked.
                if (row.activity.type in setOf("tool", "artifact")) {
                    val key = row.activity.category?.takeIf { it in setOf("search", "read", "create", "update") } ?: "tool"
                    put(key, (get(key) ?: 0) + row.count)
                }
                countLeaves(row.children)
            }
        }
        countLeaves(displayRows())
    }

    /** Active elapsed time at [now], excluding paused time; frozen once a terminal or completion time is known. */
    fun elapsedMs(now: Long): Long {
        lifecycleAcceptedAt?.let { accepted ->
            val end = lifecycleTerminalAt ?: completedAt ?: now
            // While no terminal time is set, the open wait up to the end is counted as paused, so
            // elapsed time stops growing during a wait.
            val paused = lifecyclePausedMs +
                if (lifecycleTerminalAt == null) lifecycleWaitingAt?.let { (end - it).coerceAtLeast(0L) } ?: 0L
                else 0L
            return ((end - accepted).coerceAtLeast(0L) - paused).coerceAtLeast(0L)
        }
        val start = startedAt ?: return 0L
        val end = completedAt ?: now
        // The open wait is measured to the completion time when one exists, keeping the value
        // frozen after completion.
        val currentPause = waitingSince?.let { (end - it).coerceAtLeast(0L) } ?: 0L
        return (end - start - pausedMs - currentPause).coerceAtLeast(0L)
    }

    /** Latest completion time of completed artifact or workspace-publish activities; `null` if there is none. */
    fun latestDeliveryCompletedAt(): Long? = activities.values
        .filter { activity -> activity.status == "completed" && (activity.type == "artifact" || activity.labelKey == "agentActivityWorkspacePublish") }
        .mapNotNull { it.completedAt ?: it.startedAt }
        .maxOrNull()

    fun hydrateLifecycle(lifecycle: JSONObject?) {
        lifecycle ?: return
        lifecycleStatus = lifecycle.str("status")
        lifecycleWaitReason = lifecycle.str("waitReason")
        timingIncomplete = lifecycle.optBoolean("timingIncomplete", false)
        lifecycle.optLong("acceptedAt", 0L).takeIf { it > 0L }?.let { lifecycleAcceptedAt = it }
        lifecycle.optLong("terminalAt", 0L).takeIf { it > 0L }?.let { lifecycleTerminalAt = it }
        // Unlike the accepted and terminal times, these fields are overwritten on every lifecycle
        // hydrate, and a missing waitingAt clears the open wait.
        lifecyclePausedMs = lifecycle.optLong("pausedDurationMs", 0L).coerceAtLeast(0L)
        lifecycleWaitingAt = lifecycle.optLong("waitingAt", 0L).takeIf { it > 0L }
    }

    fun hydrateTerminal(terminal: JSONObject?) {
        // A missing or unparsable reconciledAt keeps the previous value.
        reconciledAt = timestamp(terminal?.opt("reconciledAt")) ?: reconciledAt
    }

    fun snapshot(): AgentProcess = AgentProcess().also { copy ->
        copy.activities.putAll(activities)
        copy.timelineOrder.addAll(timelineOrder)
        copy.skillName = skillName
        copy.skillStatus = skillStatus
        copy.startedAt = startedAt
        copy.completedAt = completedAt
        copy.pausedMs = pausedMs
        copy.waitingSince = waitingSince
        copy.lifecycleAcceptedAt = lifecycleAcceptedAt
        copy.lifecycleTerminalAt = lifecycleTerminalAt
        copy.lifecyclePausedMs = lifecyclePausedMs
        copy.lifecycleWaitingAt = lifecycleWaitingAt
        copy.lifecycleStatus = lifecycleStatus
        copy.lifecycleWaitReason = lifecycleWaitReason
        copy.timingIncomplete = timingIncomplete
        copy.reconciledAt = reconciledAt
        copy.deliveryCommittedAt = deliveryCommittedAt
    }

    /** Stamps the delivery commit time once; later calls keep the first value. */
    fun markDeliveryCommitted() {
        if (deliveryCommittedAt == null) deliveryCommittedAt = latestDeliveryCompletedAt() ?: System.currentTimeMillis()
    }

    data class DisplayRow(
        val id: String,
        val activity: AgentActivity,
        val count: Int = 1,
        val iterations: Int = 0,
        val children: List<DisplayRow> = emptyList(),
        val memberIds: Set<String> = setOf(activity.id),
        // Members of a step row that ran office or workspace tasks, counted for the runtime line.
        val runtimeCount: Int = 0,
    ) {
        // Shortcuts to the underlying activity.
        val label: String
            get() = activity.labelKey
        val category: String?
            get() = activity.category
        val status: String
            get() = activity.status
        val startedAt: Long?
            get() = activity.startedAt
        val completedAt: Long?
            get() = activity.completedAt
    }

    /** The display tree of this process, built by [AgentProcessDisplay.rows]. */
    fun displayRows(): List<DisplayRow> = AgentProcessDisplay.rows(this)

    private fun upsert(incoming: AgentActivity) {
        val current = activities[incoming.id]
        // A terminal activity is not replaced by a non-terminal update.
        activities[incoming.id] = if (current?.isTerminal == true && !incoming.isTerminal) current else incoming
    }

    private fun decodeActivity(json: JSONObject): AgentActivity? {
        // An activity without an id cannot be keyed and is dropped.
        val id = json.str("id") ?: return null
        val params = json.obj("params")
        return AgentActivity(
            id = id, type = json.str("type") ?: "tool", category = json.str("category") ?: "tool",
            labelKey = json.str("labelKey") ?: "agentActivityWorking", params = params,
            status = json.str("status") ?: "pending",
            startedAt = json.optLong("startedAt", 0L).takeIf { it > 0 },
            completedAt = json.optLong("completedAt", 0L).takeIf { it > 0 },
            durationMs = json.optLong("durationMs", 0L).takeIf { it > 0 },
            // stepKey comes from the field itself, or from params as a fallback.
            stepKey = json.str("stepKey") ?: params?.str("stepKey"), parentId = json.str("parentId"),
            presentationMode = json.str("presentationMode")
        )
    }

    companion object {
        /** Parses a millisecond timestamp (number or numeric string) or an ISO-8601 date; non-positive values give `null`. */
        internal fun timestamp(value: Any?): Long? {
            val numeric = (value as? Number)?.toLong() ?: (value as? String)?.toLongOrNull()
            // A numeric value is returned directly, non-positive becoming null, and date parsing
            // is skipped.
            numeric?.let { return it.takeIf { n -> n > 0 } }
            val text = value as? String ?: return null
            val parsed = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ").firstNotNullOfOrNull { pattern ->
                runCatching {
                    // Strict parsing rejects out-of-range fields; a trailing Z becomes +0000 and a
                    // colon in the offset is removed so the Z pattern letter accepts it.
                    SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                        .parse(text.replace(Regex("Z$"), "+0000").replace(Regex("([+-]\\d{2}):(\\d{2})$"), "$1$2"))?.time
                }.getOrNull()
            }
            return parsed?.takeIf { it > 0 }
        }
    }
}

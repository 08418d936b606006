package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Agent run state built from ordered protocol v2 events; legacy v1 frames are also accepted until
 * the first v2 frame arrives. [status] becomes FAILED only from an explicit `run.failed` or a
 * terminal server status.
 */
class AgentRun {
    var runId: String? = null
    var turnId: String? = null
    var status: AgentStatus = AgentStatus.RUNNING
        private set
    var text: String = ""
        private set
    var phase: String? = null
        private set
    var process: AgentProcess = AgentProcess()
        private set
    var questionnaire: AgentQuestionnaire? = null
        set(value) {
            field = value
            // Setting a non-null questionnaire always forces WAITING; clearing it leaves status as
            // it is.
            if (value != null && status != AgentStatus.WAITING) status = AgentStatus.WAITING
        }
    var waitReason: String? = null
        private set
    var lastSequence: Long = -1
        private set
    val seenEvents = HashSet<String>()
    private var seenEventsCounter = 0
    var sawV2: Boolean = false
        private set
    var needsReconciliation: Boolean = false
        private set
    var transportError: Boolean = false
        private set
    /** Chat id from a legacy v1 `info` frame; it is also taken as [runId]. */
    var legacyChatId: String? = null
        private set
    var errorCode: String? = null
        private set
    var creditsUsed: Double? = null
        private set
    // True once a stream (legacy `content` / v2 `message.delta` / `message.replace`) or a committed
    // final text has produced the body, so the persisted-history thread value must not clobber it.
    private var hasAuthoritativeText = false
    var pendingBackgroundTasks: Int = 0

    fun apply(payload: JSONObject, now: Long) {
        if (payload.optInt("version", 1) == 2) applyV2(payload, now) else applyLegacy(payload, now)
    }

    private fun isPendingAsk(data: JSONObject?): Boolean {
        val ci = data?.obj("childInteraction")
        // An ask without childInteraction counts as pending; with one, only state "waiting"
        // counts.
        return if (ci != null) ci.str("state") == "waiting" else true
    }

    private fun applyV2(payload: JSONObject, now: Long) {
        val type = payload.str("type") ?: return
        val eventId = payload.str("eventId")
        val seq = payload.optLong("seq", -1)
        val eventRun = payload.str("runId")
        // Frames missing an eventId or runId, or with no or a negative seq, are dropped before any
        // state changes.
        if (eventId.isNullOrEmpty() || eventRun.isNullOrEmpty() || seq < 0) return
        // A frame must carry a runId and honour run ownership first, so a replaying older/other run's
        // event can never null out the questionnaire or flip state before it is rejected below.
        if (runId != null && eventRun != runId || seq <= lastSequence || !seenEvents.add(eventId)) return
        // Bounds memory by dropping the whole dedupe set every 4096 accepted events; after a
        // clear, only the lastSequence check still rejects replays.
        if (++seenEventsCounter > 4096) { seenEvents.clear(); seenEventsCounter = 0 }
        // Terminal runs take no further v2 frames, but the frame still counts as seen and advances
        // nothing else.
        if (status.isTerminal) return
        if (!sawV2) text = ""   // first v2 frame supersedes any pre-v2 body
        sawV2 = true
        lastSequence = seq
        runId = eventRun
        payload.str("turnId")?.let { turnId = it }
        process.apply(type, payload.obj("data"), now)
        waitReason = null
        val data = payload.obj("data")
        when (type) {
            "phase.changed" -> phase = data?.str("phase")
            "activity.started", "skill.started", "tool.started" -> phase = "running_tool"
            "message.delta" -> data?.str("text")?.let { text += it; hasAuthoritativeText = true }
            "message.replace" -> data?.str("text")?.let { text = it; hasAuthoritativeText = true }
            "artifact.committed", "artifact.failed" -> needsReconciliation = true
            "ask_user_question" -> if (isPendingAsk(data)) { status = AgentStatus.WAITING; questionnaire = AgentQuestionnaire(data ?: payload, runId) }
            "run.started" -> {
                val tasks = data?.optJSONArray("backgroundTasks")
                // WAITING is used only when the server flags waiting and lists at least one
                // background task; otherwise the run is RUNNING.
                if (data != null && data.optBoolean("waiting") && tasks != null && tasks.length() > 0) {
                    status = AgentStatus.WAITING; waitReason = "background"; pendingBackgroundTasks = tasks.length()
                } else status = AgentStatus.RUNNING
            }
            "run.failed" -> {
                errorCode = data?.str("errorCode") ?: data?.str("code"); status = AgentStatus.FAILED; questionnaire = null; needsReconciliation = true
            }
            "run.cancelled" -> { status = AgentStatus.CANCELLED; questionnaire = null; needsReconciliation = true }
            "run.completed" -> {
                // A pending questionnaire keeps the run WAITING even when the server reports
                // completion.
                status = if (questionnaire != null) AgentStatus.WAITING else AgentStatus.SUCCEEDED
                needsReconciliation = true
            }
        }
        // Runs after every accepted frame so process timing follows the status just set.
        process.finish(status, now)
    }

    private fun applyLegacy(payload: JSONObject, now: Long) {
        if (sawV2) return   // a v2 stream already drives state; ignore stray v1 frames
        val type = payload.str("type") ?: return
        when (type) {
            "content" -> {
                // Read `content`, else `data`, coalescing nullably so a missing field can't concatenate "null".
                text += payload.str("content") ?: payload.str("data") ?: ""
                hasAuthoritativeText = true
            }
            "reasoning" -> { /* reasoning text is never merged into the markdown body */ }
            "ask_user_question" -> { status = AgentStatus.WAITING; questionnaire = AgentQuestionnaire(payload.obj("data") ?: payload, runId) }
            "info" -> {
                // The chat id may be nested in `data` or sit at the root; it is kept as both ids.
                val info = payload.obj("data")
                val id = info?.str("chatId") ?: payload.str("chatId")
                if (id != null) { legacyChatId = id; runId = id }
            }
            "done" -> { status = if (questionnaire != null) AgentStatus.WAITING else AgentStatus.UNKNOWN; needsReconciliation = true }
            "error" -> { status = if (questionnaire != null) AgentStatus.WAITING else AgentStatus.UNKNOWN; needsReconciliation = true }
        }
        // Any frame type with code >= 400 ends the legacy run the same way as `done` or `error`,
        // unless a question is pending.
        if (payload.optInt("code", 0) >= 400) { status = if (questionnaire != null) AgentStatus.WAITING else AgentStatus.UNKNOWN; needsReconciliation = true }
        process.finish(status, now)
    }

    /** Records a transport failure without changing [status]. */
    fun markTransportError() { transportError = true }

    /**
     * Seeds the body from the persisted-history thread value only when no live stream or final text
     * has populated [text].
     */
    fun restoreHistoryText(history: String) { if (!hasAuthoritativeText) text = history }

    /**
     * Applies history-reconciliation results. Adopts the server id when none is known yet; refuses
     * to complete a run under a DIFFERENT server id.
     */
    fun reconcile(json: JSONObject?, now: Long) {
        json ?: return
        val serverId = json.str("id") ?: json.str("runId") ?: json.str("chatId")
        val current = runId
        // Refuse to complete a run under a DIFFERENT id (cross-chat/run mixing).
        if (current != null && serverId != null && serverId != current) return
        applyReconciliation(json, serverId, now)
    }

    private fun applyReconciliation(json: JSONObject, serverId: String?, now: Long) {
        serverId?.let { runId = it }
        // Falls back to the terminal snapshot, then keeps the previous value.
        errorCode = json.str("errorCode") ?: json.obj("agentRunTerminal")?.str("errorCode") ?: errorCode
        // Takes only finite, non-negative credit values; NaN from a missing field keeps the
        // previous value.
        json.obj("agentCreditUsage")?.let { c -> c.optDouble("creditsUsed", Double.NaN).takeIf { it.isFinite() && it >= 0 }?.let { creditsUsed = it } }
        json.obj("agentProcess")?.let { process.hydrate(it) }
        process.hydrateLifecycle(json.obj("agentRunLifecycle"))
        process.hydrateTerminal(json.obj("agentRunTerminal"))
        val commitment = json.obj("deliveryCommitment")
        if (commitment?.str("status") == "committed" || commitment?.has("finalText") == true) process.markDeliveryCommitted()
        val legacyStatus = when {
            json.str("status") in setOf("cancelled", "canceled") -> AgentStatus.CANCELLED
            json.optBoolean("deliveryCommitted", false) -> AgentStatus.SUCCEEDED
            else -> AgentStatus.server(json.str("status"))
        }
        // A pending question turns a non-terminal server status into WAITING; FAILED and CANCELLED
        // are never masked.
        val reconciled = if (!legacyStatus.isTerminal && questionnaire != null && legacyStatus != AgentStatus.FAILED && legacyStatus != AgentStatus.CANCELLED) AgentStatus.WAITING else legacyStatus
        // A non-terminal snapshot never reverts a run that is already terminal.
        if (status.isTerminal && !reconciled.isTerminal) return
        status = reconciled
        needsReconciliation = false
        // Keeps an existing completion time. Otherwise it uses completedAt, then finishedAt, then
        // updatedAt.
        if (reconciled.isTerminal && process.completedAt == null) process.completedAt = AgentProcess.timestamp(json.opt("completedAt")) ?: AgentProcess.timestamp(json.opt("finishedAt")) ?: AgentProcess.timestamp(json.opt("updatedAt"))
        val node = json.str("currentNode").orEmpty()
        if (node.startsWith("media_wait:") && reconciled == AgentStatus.WAITING) waitReason = "background"
        else if (reconciled != AgentStatus.WAITING) waitReason = null
        if (reconciled != AgentStatus.WAITING) questionnaire = null   // terminal/running → no stale ask
        val finalText = commitment?.str("finalText")
        // A committed final text replaces the streamed body only for terminal runs.
        if (!finalText.isNullOrEmpty() && reconciled.isTerminal) { text = finalText; hasAuthoritativeText = true }
        process.finish(reconciled)
    }

    /** Reuses this run for a foreground continuation (same session). */
    fun resetForContinuation() {
        // Resetting the sequence and dedupe state lets the continuation's events, which may
        // restart seq at 0, be accepted. runId is kept so other runs stay rejected.
        lastSequence = -1; seenEvents.clear(); seenEventsCounter = 0; sawV2 = false; needsReconciliation = false
        transportError = false; status = AgentStatus.UNKNOWN; questionnaire = null; waitReason = null
    }
}

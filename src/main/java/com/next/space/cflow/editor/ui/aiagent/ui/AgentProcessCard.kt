/*
 * Renders an agent process as a collapsible card whose header pairs a status indicator with a
 * localized status line, optionally the skill name, and a chevron. The card uses the explicit
 * status when one is given and otherwise the process's derived status. A once-per-second clock
 * drives the running elapsed time while the card is live and the status is not terminal. When
 * collapsed, the card shows either the current activity or a counts summary. When expanded, it
 * draws the display rows as a recursive timeline whose nested children open one level at a time,
 * followed by the same summary.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.next.space.cflow.editor.ui.aiagent.model.AgentActivity
import com.next.space.cflow.editor.ui.aiagent.model.AgentActivityPresentation
import com.next.space.cflow.editor.ui.aiagent.model.AgentProcess
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle

import kotlinx.coroutines.delay

import org.json.JSONObject

/**
 * Agent process card. Header shows a live status line plus an expand chevron;
 * expanded shows the timeline rows and a small counts summary.
 */
@Composable
fun AgentProcessCard(
    process: AgentProcess,
    status: AgentStatus?,
    waitReason: String?,
    live: Boolean,
    modifier: Modifier = Modifier
) {
    // An explicit status from the caller wins; only a null falls back to the status derived from
    // the process itself.
    val status = status ?: process.derivedStatus()
    val rows = process.displayRows()
    val hasContent = rows.isNotEmpty() || process.skillName != null
    // The spinner case covers any RUNNING status and a WAITING status whose reason is
    // "background"; an explicit waitReason overrides the process's own lifecycle reason, the same
    // precedence statusLineText uses.
    val isBackground = status == AgentStatus.RUNNING ||
        (status == AgentStatus.WAITING &&
            (waitReason ?: process.lifecycleWaitReason) == "background")
    // A finished process with no rows and no skill name draws nothing at all, so no empty card
    // remains after completion.
    if (!hasContent && status.isTerminal) return
    var expanded by remember { mutableStateOf(false) }
    val colors = localAppColors.current
    // Live elapsed ticker while the process is live and not finished.
    var now by remember { mutableStateOf(System.currentTimeMillis()) }
    // Because the effect sits inside this condition, Compose cancels the ticking coroutine once
    // the status turns terminal or live becomes false, and the last value of now stays frozen.
    if (live && !status.isTerminal) {
        LaunchedEffect(Unit) {
            while (true) { delay(1_000); now = System.currentTimeMillis() }
        }
    }
    val active = process.foregroundActivity()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 4.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colors.btn_color_2)
            .padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 8.dp)
            .animateContentSize()
    ) {
        // Toggling is disabled when there is nothing to reveal, which matches the chevron being
        // hidden in that case.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = hasContent) { expanded = !expanded },
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isBackground) {
                CircularProgressIndicator(
                    modifier = Modifier.size(12.dp),
                    strokeWidth = 1.5.dp
                )
                Spacer(Modifier.width(8.dp))
            } else {
                Spacer(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(
                            when (status) {
                                // Only success and failure get distinct dot colors; cancelled, and
                                // any other non-spinner status, share the neutral text color.
                                AgentStatus.SUCCEEDED -> colors.main_color_B1
                                AgentStatus.FAILED -> colors.main_color_R1
                                else -> colors.text_color_4
                            }
                        )
                )
                Spacer(Modifier.width(8.dp))
            }
            Text(
                text = statusLineText(status, waitReason, process, now),
                modifier = Modifier.weight(1f),
                color = colors.text_color_4,
                style = AppTextStyle.c3_14px_regular.copy(fontWeight = FontWeight.Medium),
                maxLines = 2
            )
            Spacer(Modifier.width(8.dp))
            process.skillName?.let {
                Text(
                    text = it,
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                    maxLines = 1
                )
            }
            if (hasContent) {
                Text(
                    text = if (expanded) "▴" else "▾",
                    color = colors.text_color_4,
                    fontSize = 12.sp
                )
            }
        }
        // Collapsed: current activity while running, otherwise the counts summary.
        if (!expanded) {
            // The one-line current activity appears only while the process counts as background
            // work; otherwise the summary is shown, and only once the status is terminal, so a
            // non-background waiting card shows just its header when collapsed.
            if (active != null && isBackground) {
                val presentation = activityPresentation(active)
                Text(
                    text = presentation.first,
                    modifier = Modifier.padding(start = 20.dp, top = 2.dp),
                    color = colors.text_color_4,
                    style = AppTextStyle.c3_14px_regular,
                    maxLines = 1
                )
            } else if (status.isTerminal) {
                val summary = summary(process)
                if (summary != null) {
                    Text(
                        text = summary,
                        modifier = Modifier.padding(start = 20.dp, top = 2.dp),
                        color = colors.text_color_4,
                        style = AppTextStyle.c3_14px_regular,
                        maxLines = 2
                    )
                }
            }
        }
        // Expanded progressive timeline.
        if (expanded) {
            Spacer(Modifier.size(6.dp))
            // The active activity's spinner in the timeline follows the same background condition
            // as the header spinner.
            ProcessTimelineRows(rows = rows, activeActivityId = active?.id, live = isBackground)
            summary(process)?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(start = 20.dp, top = 6.dp),
                    color = colors.text_color_4,
                    style = AppTextStyle.c3_14px_regular
                )
            }
        }
    }
}

@Composable
private fun ProcessTimelineRows(
    rows: List<AgentProcess.DisplayRow>,
    activeActivityId: String?,
    live: Boolean,
    depth: Int = 0
) {
    val colors = localAppColors.current
    rows.forEach { row ->
        val expansionKey = row.id
        // Expansion state is remembered per row and keyed on the row id, so a row that takes a
        // different id at this position starts collapsed again.
        var expanded by remember(expansionKey) { mutableStateOf(false) }
        // Public progress rows carry no status glyph and use the muted color, reading as narration
        // rather than as a tool step.
        val publicProgress = row.label == "agentActivityPublicProgress"
        val presentation = activityPresentation(row.activity)
        Row(
            modifier = Modifier.padding(start = (depth * 18).dp, top = 3.dp, bottom = 10.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (!publicProgress) {
                // Row status is a raw string; anything other than completed, failed or cancelled,
                // including in-progress states, gets the sparkle glyph.
                val iconRes = when (row.status) {
                    "completed" -> R.drawable.ic_agent_composer_checkmark
                    "failed" -> R.drawable.ic_close_black_24px
                    "cancelled" -> R.drawable.ic_agent_composer_stop
                    else -> R.drawable.ic_agent_composer_sparkle
                }
                AgentGlyphIcon(
                    resId = iconRes,
                    tint = if (row.status == "failed") colors.main_color_R1 else colors.text_color_4,
                    size = 14,
                    modifier = Modifier.width(24.dp)
                )
            }
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = presentation.first,
                        modifier = Modifier.weight(1f),
                        color = if (publicProgress) colors.text_color_4 else colors.text_color_1,
                        style = AppTextStyle.c3_14px_regular
                    )
                    // Only the row whose activity id matches the foreground activity gets a
                    // spinner, and only while the card is live.
                    if (live && activeActivityId == row.activity.id) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(10.dp),
                            strokeWidth = 1.5.dp
                        )
                    }
                }
                // A repeat count appears only for rows run more than once, for example iterations
                // = 3 gives the iterations string, while 1 gives nothing.
                val repeat = row.iterations.takeIf { it > 1 }?.let {
                    stringResource(R.string.agent_process_iterations, it)
                }
                // The presentation detail and the repeat note are joined with a dot separator;
                // with neither present the string is empty and no detail line is drawn.
                val detail = listOfNotNull(presentation.second, repeat).joinToString(" · ")
                if (detail.isNotEmpty()) {
                    Text(
                        text = detail,
                        modifier = Modifier.padding(top = 4.dp),
                        color = colors.text_color_4,
                        style = AppTextStyle.c5_12px_regular,
                        maxLines = 2
                    )
                }
            }
        }
        // The toggle's indent adds 24dp to the row indent so it lines up with the text past the
        // 24dp icon column, and each nesting level adds another 18dp.
        if (row.children.isNotEmpty()) {
            Text(
                text = stringResource(
                    R.string.agent_response_details,
                    childCount(row.children)
                ),
                modifier = Modifier
                    .padding(start = (depth * 18 + 24).dp)
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .clickable { expanded = !expanded }
                    .padding(vertical = 12.dp),
                color = colors.main_color_B1,
                style = AppTextStyle.c5_12px_regular
            )
            if (expanded) {
                ProcessTimelineRows(
                    rows = row.children,
                    activeActivityId = activeActivityId,
                    live = live,
                    depth = depth + 1
                )
            }
        }
    }
}

/**
 * Counts every descendant, not just direct children; for example, two children where one has a
 * single child of its own gives (0 + 1) + (1 + 1) = 3.
 */
private fun childCount(rows: List<AgentProcess.DisplayRow>): Int =
    rows.sumOf { childCount(it.children) + 1 }

/**
 * Branch order matters: finalizing takes priority over the running timer, and the background
 * waiting check must come before the generic waiting-for-input case.
 */
@Composable
private fun statusLineText(
    status: AgentStatus, waitReason: String?, process: AgentProcess, now: Long
): String = when {
    process.isFinalizing && status == AgentStatus.RUNNING ->
        stringResource(R.string.agent_process_finalizing)
    status == AgentStatus.WAITING && (waitReason ?: process.lifecycleWaitReason) == "background" ->
        stringResource(R.string.agent_process_waiting_background)
    status == AgentStatus.WAITING -> stringResource(R.string.agent_process_waiting_input)
    status == AgentStatus.RUNNING -> {
        val elapsedMs = process.elapsedMs(now)
        // A non-positive elapsed time or incomplete timing shows the starting text rather than a
        // misleading zero or partial duration.
        if (elapsedMs <= 0 || process.timingIncomplete) stringResource(R.string.agent_process_starting)
        else stringResource(R.string.agent_process_working_time, formatElapsed(elapsedMs))
    }
    else -> {
        // A missing or zero terminal duration selects the no-duration variant of each failed,
        // stopped or worked message.
        val elapsed = process.terminalElapsedMs()?.takeIf { it > 0 }?.let(::formatElapsed)
        when {
            status == AgentStatus.FAILED && elapsed != null ->
                stringResource(R.string.agent_process_failed, elapsed)
            status == AgentStatus.FAILED -> stringResource(R.string.agent_process_failed_noduration)
            status == AgentStatus.CANCELLED && elapsed != null ->
                stringResource(R.string.agent_process_stopped, elapsed)
            status == AgentStatus.CANCELLED -> stringResource(R.string.agent_process_stopped_noduration)
            elapsed != null -> stringResource(R.string.agent_process_worked, elapsed)
            else -> stringResource(R.string.agent_process_worked_noduration)
        }
    }
}

@Composable
private fun summary(process: AgentProcess): String? {
    // No counts means no summary text, and callers then skip the summary line entirely.
    val counts = process.summaryCounts()
    if (counts.isEmpty()) return null
    // Each count becomes a localized phrase in the order summaryCounts returns them, and any
    // unrecognized key falls back to the generic tool phrase.
    return counts.map { (key, n) ->
        when (key) {
            "search" -> stringResource(R.string.agent_summary_search, n)
            "read" -> stringResource(R.string.agent_summary_read, n)
            "create" -> stringResource(R.string.agent_summary_create, n)
            "update" -> stringResource(R.string.agent_summary_update, n)
            "validate" -> stringResource(R.string.agent_summary_validate, n)
            else -> stringResource(R.string.agent_summary_tool, n)
        }
    }.joinToString(" · ")
}

@Composable
private fun activityPresentation(activity: AgentActivity): Pair<String, String?> {
    val context = LocalContext.current
    // The lookup is remembered per context, so recompositions reuse it; keys absent from
    // agentProcessStrings render as empty strings instead of failing.
    val lookup: (String) -> String = remember(context) {
        { key ->
            agentProcessStrings[key]?.let { context.getString(it) } ?: ""
        }
    }
    // The pair's first value is used as the main label and the second as an optional detail line.
    return AgentActivityPresentation.render(activity, lookup)
}

/**
 * Builds an AgentActivity from just the label key and payload so callers outside the card get the
 * same label text, discarding the detail part.
 */
@Composable
fun activityLabel(labelKey: String, payload: JSONObject?): String =
    activityPresentation(
        AgentActivity("label", labelKey = labelKey, params = payload)
    ).first

/**
 * Truncates to whole seconds and drops only leading zero units, for example 3 725 000 ms gives
 * 3725 s, which gives "1h 2m 5s", 65 400 ms gives "1m 5s", anything under a second gives "0s", and
 * exactly one hour still prints "1h 0m 0s".
 */
fun formatElapsed(ms: Long): String {
    val total = ms / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return when {
        h > 0 -> "${h}h ${m}m ${s}s"
        m > 0 -> "${m}m ${s}s"
        else -> "${s}s"
    }
}

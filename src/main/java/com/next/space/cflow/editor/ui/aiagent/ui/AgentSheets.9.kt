package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

@Composable
fun AgentBackgroundTaskGroup(
    tasks: List<AgentBackgroundTask>,
    onViewProduct: (AgentBackgroundTask) -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = LocalAppColors.current
    // An empty list draws nothing; this return also guards the tasks.first() calls below.
    if (tasks.isEmpty()) return
    // Expansion state is keyed on the first task's jobId, so it resets to collapsed whenever a
    // different task leads the list, not when tasks are only added or updated.
    var expanded by remember(tasks.first().jobId) { mutableStateOf(false) }
    val activeCount = tasks.count { it.isActiveBySelf }
    val publishedCount = tasks.count { it.published }
    // Branch order sets precedence: any running task wins, then all-published, then any failure,
    // then unknown submission. "Cancelled" shows only when every task is cancelled; a mix falls
    // through to the later checks.
    val summaryRes = when {
        activeCount > 0 -> R.string.agent_status_running
        tasks.all { it.published } -> R.string.agent_bg_delivered
        tasks.any { it.state == "failed" } -> R.string.agent_bg_failed
        tasks.any { it.state == "submission_unknown" } -> R.string.agent_bg_submission_unknown
        tasks.all { it.state == "cancelled" } -> R.string.agent_bg_cancelled
        // A task that is not "ready", has no taskKind, or carries a goalId counts as ready but
        // unpublished; only a group of ready tasks with a kind and no goal reaches the final
        // label.
        tasks.any { it.state != "ready" || it.taskKind == null || it.goalId != null } ->
            R.string.agent_bg_ready_unpublished
        else -> R.string.agent_parity_bg_materialready
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 2.dp, bottom = 4.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(c.btn_color_2)
            .clickable { expanded = !expanded }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (activeCount > 0) {
                CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 1.5.dp)
                Spacer(Modifier.width(6.dp))
            } else {
                // The icon follows the first task's kind only; any kind other than "video" gets
                // the audio icon.
                AgentGlyphIcon(
                    iconRes = if (tasks.first().kind == "video") R.drawable.ic_agent_composer_video else R.drawable.ic_insert_block_audio,
                    color = c.text_color_4,
                    size = 16,
                )
                Spacer(Modifier.width(6.dp))
            }
            // Example: three tasks with two published read as the count text, the status, then " ·
            // 2 ✓"; with none published the suffix is dropped.
            val summary = stringResource(R.string.agent_background_tasks_count, tasks.size) +
                " · " + stringResource(summaryRes) +
                if (publishedCount > 0) " · $publishedCount ✓" else ""
            Text(
                text = summary,
                modifier = Modifier.weight(1f),
                color = c.text_color_4,
                style = AppTextStyle.c3_14px_regular,
            )
            Text(text = "▾", color = c.text_color_4, fontSize = 12.sp)
        }
        if (expanded) {
            tasks.forEach { task ->
                BackgroundTaskRow(task, onClick = { onViewProduct(task) })
            }
        }
    }
}

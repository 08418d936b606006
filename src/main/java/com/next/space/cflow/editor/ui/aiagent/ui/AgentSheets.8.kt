package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle

@Composable
fun AgentBackgroundTasksDialogContent(
    colors: AppColors,
    isLoading: Boolean,
    hasError: Boolean,
    tasks: List<AgentBackgroundTask>,
    groupedTasks: Map<String, List<AgentBackgroundTask>>,
    onTaskClick: (AgentBackgroundTask) -> Unit,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(colors.main_color_w4)
            .padding(16.dp)
            .heightIn(max = 520.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight pushes Retry to the trailing edge.
            Text(
                stringResource(R.string.agent_background_tasks),
                style = AppTextStyle.h4_16px_medium,
                color = colors.text_color_1,
                modifier = Modifier.weight(1f),
            )
            // Retry is disabled while loading so a second request can't start during one in
            // flight. It stays enabled after an error.
            Text(
                stringResource(R.string.agent_retry),
                style = AppTextStyle.c6_12px_medium,
                color = colors.main_color_B1,
                modifier = Modifier
                    .clickable(enabled = !isLoading, onClick = onRetry)
                    .padding(4.dp),
            )
        }
        Spacer(Modifier.height(8.dp))

        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 1.5.dp,
            )
        }
        if (hasError) {
            Text(
                stringResource(R.string.agent_network_error),
                color = colors.main_color_R1,
            )
        }
        // The empty message shows only when nothing is loading and no error is shown, so it never
        // sits beside the spinner or the error text. It checks tasks, not groupedTasks, so the two
        // should describe the same set.
        if (tasks.isEmpty() && !isLoading && !hasError) {
            Text(
                stringResource(R.string.agent_parity_bg_empty),
                color = colors.text_color_4,
                modifier = Modifier.padding(vertical = 24.dp),
            )
        }

        // Weight lets the list take the height left inside the 520dp cap, so it scrolls rather
        // than pushing the header out.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // One header per run, followed by that run's tasks
            groupedTasks.forEach { (runId, runTasks) ->
                item(key = "run:$runId") {
                    // Shows only the first 8 characters plus an ellipsis, so "abcdef1234" becomes
                    // "abcdef12…". An id shorter than 8 still gets the ellipsis.
                    Text(
                        runId.take(8) + "…",
                        style = AppTextStyle.c5_12px_regular,
                        color = colors.text_color_4,
                    )
                }
                // Row keys are the jobId alone, while headers use a "run:" prefix. A jobId
                // repeated anywhere in the list, even under another run, gives a duplicate key and
                // the LazyColumn throws.
                items(runTasks, key = { it.jobId }) { task ->
                    AgentBackgroundTaskItem(
                        task = task,
                        onClick = {
                            onTaskClick(task)
                        },
                    )
                }
            }
        }
    }
}

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

@Composable
private fun BackgroundTaskRow(
    task: AgentBackgroundTask,
    onView: () -> Unit
) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(colors.btn_color_2)
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Any kind other than "video" falls back to the audio icon.
            AgentGlyphIcon(
                resId = if (task.kind == "video") R.drawable.ic_agent_composer_video else R.drawable.ic_insert_block_audio,
                tint = colors.text_color_4,
                sizeDp = 16
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = task.backgroundStatusText(),
                color = when (task.state) {
                    "failed" -> colors.main_color_R1
                    "ready" -> colors.main_color_B1
                    else -> colors.text_color_4
                },
                style = AppTextStyle.c5_12px_regular,
                maxLines = 1,
                modifier = Modifier.weight(1f)
            )
            // The view action is shown only when the task is published and has an artifact id,
            // since onView has nothing to open otherwise.
            if (task.published && task.productArtifactId != null) {
                Text(
                    text = stringResource(R.string.agent_background_view),
                    color = colors.main_color_B1,
                    style = AppTextStyle.c5_12px_regular,
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .clickable(onClick = onView)
                        .padding(4.dp)
                )
            }
        }
        // Only the last path segment is shown; a path with no '/' is shown whole, and a null path
        // hides the line.
        task.outputPath?.substringAfterLast('/')?.let {
            Text(
                text = it,
                color = colors.text_color_1,
                style = AppTextStyle.c3_14px_regular,
                maxLines = 2
            )
        }
        Text(
            text = stringResource(
                when {
                    // The order of this when is the priority: published wins over everything, and
                    // a ready task with a taskKind but no goalId gets the material text before the
                    // generic ready text, so moving the "ready" branch up would hide both special
                    // cases.
                    task.published -> R.string.agent_parity_bg_deliveredhelp
                    task.state == "ready" && task.taskKind != null && task.goalId == null ->
                        R.string.agent_parity_bg_materialhelp
                    task.isActiveBySelf() -> R.string.agent_parity_bg_activehelp
                    task.state == "ready" -> R.string.agent_parity_bg_unpublishedhelp
                    task.state == "submission_unknown" -> R.string.agent_parity_bg_unknownhelp
                    else -> R.string.agent_parity_bg_stoppedhelp
                }
            ),
            color = colors.text_color_4,
            style = AppTextStyle.c5_12px_regular,
            modifier = Modifier.padding(top = 4.dp)
        )
        // The formatter is built on every recomposition and uses the default locale and time zone
        // for both dates.
        val formatter = java.text.DateFormat.getDateTimeInstance(
            java.text.DateFormat.SHORT,
            java.text.DateFormat.SHORT
        )
        // Timestamps of zero or below are treated as unset and the line is left out rather than
        // printed as the epoch.
        if (task.createdAt > 0) {
            Text(
                text = "${stringResource(R.string.agent_parity_bg_created)} · ${formatter.format(java.util.Date(task.createdAt))}",
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
        }
        if (task.updatedAt > 0) {
            Text(
                text = "${stringResource(R.string.agent_parity_bg_updated)} · ${formatter.format(java.util.Date(task.updatedAt))}",
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular
            )
        }
        if (task.qualityWarnings.isNotEmpty()) {
            // Unknown warning codes use the generic duration template, so every warning still
            // renders a line.
            task.qualityWarnings.forEach { warning ->
                val template = when (warning.code) {
                    "MEDIA_COMPOSE_VOICEOVER_EXTENDED" -> R.string.agent_parity_bg_narrationextended
                    "MEDIA_COMPOSE_SOURCE_DURATION_MISMATCH" -> R.string.agent_parity_bg_sourcedurationwarning
                    else -> R.string.agent_parity_bg_durationwarning
                }
                // Missing durations are passed as 0.0 so the format arguments are always present;
                // the template then shows zero instead of failing on a null.
                Text(
                    text = stringResource(
                        template,
                        warning.expectedSeconds ?: 0.0,
                        warning.actualSeconds ?: 0.0
                    ),
                    color = colors.main_color_R1,
                    style = AppTextStyle.c5_12px_regular,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }
}

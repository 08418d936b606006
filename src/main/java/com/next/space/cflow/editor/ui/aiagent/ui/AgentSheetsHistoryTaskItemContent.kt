package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskSummary
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle

// Row content for one entry of the agent history list.
class AgentSheetsHistoryTaskItemContent(
    private val items: List<AgentTaskSummary>,
    private val statuses: Map<String, AgentStatus>,
    private val currentId: String,
    private val colors: AppColors,
    private val onSelect: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must be within items; an index past the end throws rather than rendering an empty
        // row.
        val item = items[index]
        // A task with no entry in statuses gets null here, which hides both the status label and
        // the trailing icon.
        val status = statuses[item.id]
        // Keyed on onSelect and item so the click handler is rebuilt only when either changes, not
        // on every recomposition.
        val onClick = remember(onSelect, item) {
            AgentSheetsHistoryTaskSelectClick(onSelect, item)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(if (item.id == currentId) colors.main_color_B1_006 else colors.btn_color_2)
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An empty title falls back to the localized untitled string; a blank but non-empty
            // title is shown as is.
            val title = if (item.title.isEmpty()) {
                stringResource(R.string.agent_history_untitled)
            } else {
                item.title
            }
            // Weight 1f lets the title take the leftover width so the status label and icon stay
            // at the end of the row.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = colors.text_color_1,
                maxLines = 2,
                style = AppTextStyle.c2_14px_regular,
            )
            // IDLE and UNKNOWN show no status label
            if (status != null && status != AgentStatus.IDLE && status != AgentStatus.UNKNOWN) {
                // Any status not listed here, such as CANCELLED, falls through to the cancelled
                // text.
                val statusText = when (status) {
                    AgentStatus.RUNNING -> R.string.agent_status_running
                    AgentStatus.WAITING -> R.string.agent_status_waiting
                    AgentStatus.SUCCEEDED -> R.string.agent_status_succeeded
                    AgentStatus.FAILED -> R.string.agent_status_failed
                    else -> R.string.agent_status_cancelled
                }
                Text(
                    text = stringResource(statusText),
                    modifier = Modifier.padding(horizontal = 6.dp),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                )
            }
            // The current task always shows a check mark, which replaces its status icon even
            // while it is running or failed.
            if (item.id == currentId) {
                Text("\u2713", color = colors.main_color_B1)
            } else if (status != null && status != AgentStatus.IDLE && status != AgentStatus.UNKNOWN) {
                Spacer(Modifier.width(8.dp))
                // Only the five listed statuses draw an icon; any other value draws nothing after
                // the spacer.
                when (status) {
                    AgentStatus.RUNNING -> CircularProgressIndicator(
                        modifier = Modifier.size(12.dp),
                        strokeWidth = 1.5.dp,
                    )
                    AgentStatus.WAITING -> Text("?", color = colors.main_color_B1, fontSize = 13.sp)
                    AgentStatus.SUCCEEDED -> Text("\u2713", color = colors.main_color_B1)
                    AgentStatus.FAILED -> Text("!", color = colors.main_color_R1, fontWeight = FontWeight.Bold)
                    AgentStatus.CANCELLED -> Text("\u25a0", color = colors.text_color_4, fontSize = 10.sp)
                    else -> {}
                }
            }
        }
    }
}

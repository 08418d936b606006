package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Returns null for non-AgentOS endpoints, a blank model code, a failed model lookup or an unknown
 * model. Any exception from the lookup is swallowed by runCatching, so callers only ever see null,
 * never a throw.
 */
suspend fun agentModelPricingDescription(endpoint: AssistantEndpoint, modelCode: String): String? {
    if (endpoint.kind != AssistantEndpoint.KIND_AGENTOS || modelCode.isBlank()) return null
    return runCatching { AiAgentDebug.models(endpoint) }
        .getOrNull()
        ?.firstOrNull { it.code.equals(modelCode, ignoreCase = true) }
        ?.pricingDescription
}

private fun historyTimeLabel(item: AgentHistoryItem): String {
    // timebox wins over epochTime whenever it is non-null, and the nanosecond scaling applies only
    // to it. A String value is shown as it stands, and any other type or null gives an empty
    // label.
    return when (val clock = item.timebox ?: item.epochTime) {
        is Double -> formatHistoryTimeValue(clock, item.timebox != null)
        is Number -> formatHistoryTimeValue(clock.toDouble(), item.timebox != null)
        is String -> clock
        else -> ""
    }
}

private fun formatHistoryTimeValue(value: Double, isTimebox: Boolean): String {
    val instant = if (isTimebox) {
        // A timebox value is in nanoseconds, so dividing by 1e9 gives seconds;
        // 1_700_000_000_000_000_000 ns becomes 1_700_000_000 s. The fraction of a second is
        // dropped by toLong().
        Instant.fromEpochSeconds((value / 1_000_000_000.0).toLong())
    } else if (value > 10_000_000_000.0) {
        Instant.fromEpochMilliseconds(value.toLong())
    } else {
        Instant.fromEpochSeconds(value.toLong())
    }
    val now = Clock.System.now()
    val duration = now - instant
    // Buckets are checked from smallest to largest, so 90 minutes shows "1 小时前" and 3 days shows
    // "3 天前". From 7 days on, the local calendar date is shown instead. A future instant gives a
    // negative duration and falls into "刚刚".
    return when {
        duration.inWholeMinutes < 1 -> "刚刚"
        duration.inWholeHours < 1 -> "${duration.inWholeMinutes} 分钟前"
        duration.inWholeDays < 1 -> "${duration.inWholeHours} 小时前"
        duration.inWholeDays < 7 -> "${duration.inWholeDays} 天前"
        else -> instant.toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()
    }
}

@Composable
internal fun AgentHistoryDialog(
    colors: AppColors,
    items: List<AgentHistoryItem>,
    runtime: Map<String, Any?>,
    pendingNewSessionCode: String?,
    loading: Boolean,
    refreshing: Boolean,
    onItemClick: (AgentHistoryItem) -> Unit,
    onNewClick: () -> Unit,
    onClear: () -> Unit,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit,
) {
    val listState = rememberLazyListState()
    // The query is held and shown in the field but is not passed to historyListContent, so typing
    // does not change the rows.
    var query by remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(colors.main_color_w4)
                .padding(16.dp)
                .heightIn(max = 560.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.agent_history_title),
                    style = AppTextStyle.h4_16px_medium,
                    color = colors.text_color_1,
                    modifier = Modifier.weight(1f),
                )
                AgentIconAction(
                    iconRes = R.drawable.ic_agent_composer_retry,
                    description = stringResource(R.string.agent_history_refresh),
                    onClick = onRefresh,
                    enabled = !refreshing,
                )
            }
            Spacer(Modifier.height(8.dp))
            BasicTextField(
                value = query,
                onValueChange = { query = it },
                textStyle = AppTextStyle.c3_14px_regular.copy(color = colors.text_color_1),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.btn_color_2)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                decorationBox = { inner ->
                    if (query.isEmpty()) Text("搜索历史…", style = AppTextStyle.c3_14px_regular, color = colors.place_color)
                    inner()
                },
            )
            Spacer(Modifier.height(8.dp))
            // 顶部「新对话」动作
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .background(colors.main_color_B1_006)
                    .clickable(onClick = onNewClick)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_add),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.agent_history_new),
                    style = AppTextStyle.c2_14px_regular,
                    color = colors.main_color_B1,
                    fontWeight = FontWeight.Medium,
                )
            }
            Spacer(Modifier.height(6.dp))
            // weight with fill = false lets the list shrink to its content but not push the dialog
            // past the 560dp heightIn cap.
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                historyListContent(items, runtime, loading, refreshing, pendingNewSessionCode, colors, onItemClick, onClear)
            }
        }
    }
}

private fun LazyListScope.historyListContent(
    items: List<AgentHistoryItem>,
    runtime: Map<String, Any?>,
    loading: Boolean,
    refreshing: Boolean,
    pendingNewSessionCode: String?,
    colors: AppColors,
    onItemClick: (AgentHistoryItem) -> Unit,
    onClear: () -> Unit,
) {
    // The empty hint is tied to the raw list, not the filtered one. A list holding only
    // blank-coded or pending items therefore shows neither the hint nor any row.
    if (items.isEmpty() && !loading && !refreshing) {
        item {
            Row(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalArrangement = Arrangement.Center) {
                Text("暂无对话历史", style = AppTextStyle.h6_12px_regular, color = colors.place_color)
            }
        }
    }
    // 跳过无编号条目与待创建的新会话
    val filteredItems = items.filter { item ->
        val code = item.codeString().orEmpty()
        code.isNotBlank() && (pendingNewSessionCode == null || code != pendingNewSessionCode)
    }
    items(filteredItems) { item ->
        val code = item.codeString()
        // A row counts as selected when its code is a key in runtime, regardless of the value
        // stored under that key.
        val selected = code?.let { it in runtime } == true
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onItemClick(item) }
                .background(if (selected) colors.bg_color_1 else Color.Transparent, RoundedCornerShape(4.dp))
                .padding(horizontal = 10.dp, vertical = 8.dp),
        ) {
            // "hypercode" and "code" types, matched case-insensitively, get the code icon. Every
            // other type, including null, gets the text icon.
            val histIconRes = if (item.type?.equals("hypercode", true) == true || item.type?.equals("code", true) == true) R.drawable.ic_aas_code else R.drawable.ic_aas_text
            Image(painter = painterResource(histIconRes), contentDescription = "历史", modifier = Modifier.size(15.dp))
            Spacer(Modifier.width(8.dp))
            Text(historyDisplayLabel(item), style = AppTextStyle.c3_14px_regular, color = colors.text_color_1, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(historyTimeLabel(item), style = AppTextStyle.h6_12px_regular, color = colors.place_color, maxLines = 1)
        }
    }
    item {
        // The clear action appears only when at least one row is shown.
        if (filteredItems.isNotEmpty()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .clickable(onClick = onClear)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                Text(text = "清空历史", style = AppTextStyle.h6_12px_regular, color = colors.main_color_B1)
            }
        }
    }
}

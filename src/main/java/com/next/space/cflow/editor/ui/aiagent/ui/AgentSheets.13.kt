package com.next.space.cflow.editor.ui.aiagent.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskShareStatus
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.zenrorel.arch.utils.ToastUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 任务分享设置弹窗。打开时立即拉取状态；审核仍在进行，或分享与自动审核都开启时，每 3 秒轮询刷新；
 * 分享链接可一键复制。
 */
@Composable
fun AgentTaskShareDialog(conversationId: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val colors = localAppColors.current
    val status = remember { mutableStateOf<AgentTaskShareStatus?>(null) }
    val loading = remember { mutableStateOf(true) }
    val copied = remember { mutableStateOf(false) }
    val reloadVersion = remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()

    fun shareUrl(s: AgentTaskShareStatus?): String? = s?.shareUrl(GlobalHostConfig.h5Host)

    fun copyToClipboard(text: String) {
        // If the clipboard service is unavailable the copy is skipped, yet the icon and toast
        // still report success.
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        cm?.setPrimaryClip(ClipData.newPlainText("agent_task_share", text))
        copied.value = true
        ToastUtils.showToast(context.getString(R.string.agent_task_share_link_copied))
        // The check icon reverts to the copy icon after 1.5 seconds; repeated taps each launch
        // their own reset.
        scope.launch { delay(1500); copied.value = false }
    }

    suspend fun reload() {
        // The version is captured before the request; only a reload whose version is still current
        // may write the status or show the failure toast.
        val version = reloadVersion.value
        // Any exception, including a failed network call, becomes null here and is reported by a
        // toast rather than thrown.
        val result = runCatching { AgentChatRepo.taskShareStatus(conversationId) }.getOrNull()
        // 请求期间版本变化说明已有更新的修改，丢弃这次的结果
        if (version == reloadVersion.value) {
            if (result != null) status.value = result else {
                ToastUtils.showToast(context.getString(R.string.agent_task_share_unavailable))
            }
        }
        // Loading is cleared even when the result is discarded or the request failed, so the
        // switches and refresh button never stay disabled.
        loading.value = false
    }

    AgentBottomSheet(onDismissRequest = onDismiss) {
        val s = status.value
        val url = shareUrl(s)
        fun setEnabled(enabled: Boolean, autoReview: Boolean) {
            // Bumping the version before the request makes any reload or earlier toggle still in
            // flight drop its result, so a slower, older response can't overwrite this change.
            val version = ++reloadVersion.value
            scope.launch {
                val result = runCatching { AgentChatRepo.setTaskShareEnabled(conversationId, enabled, autoReview) }.getOrNull()
                // A newer toggle or refresh started while this request ran, so this result is
                // stale and is discarded without a toast.
                if (version != reloadVersion.value) return@launch
                if (result != null) status.value = result else {
                    ToastUtils.showToast(context.getString(R.string.agent_task_share_update_failed))
                }
            }
        }

        Column(
            Modifier.fillMaxWidth().background(colors.bgPrimary()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            Text(stringResource(R.string.agent_task_share_title), color = colors.textMain(), style = SemiBold13)
            Text(
                s?.keyword ?: "",
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                    .background(colors.bgTertiary()).padding(horizontal = 12.dp, vertical = 11.dp),
                color = colors.textMain(), style = Regular12.copy(fontFamily = FontFamily.Monospace), maxLines = 1
            )
            ShareSwitchRow(
                label = stringResource(R.string.agent_task_share_enabled),
                checked = s?.enabled == true,
                enabled = !loading.value,
                onCheckedChange = { setEnabled(it, s?.autoReview ?: false) }
            )
            ShareSwitchRow(
                label = stringResource(R.string.agent_task_share_auto_review),
                checked = s?.autoReview == true,
                enabled = !loading.value,
                onCheckedChange = { setEnabled(s?.enabled == true, it) }
            )
            Text(
                reviewStatusLabel(s, context),
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                    .background(colors.bgSecondary()).padding(horizontal = 12.dp, vertical = 11.dp),
                color = if (s?.lastCheckPassed == true) colors.greenMain() else colors.textDescription(),
                style = Regular12
            )
            s?.lastCheckSummary?.takeIf { it.isNotEmpty() }?.let {
                Text(it, color = colors.textDescription(), style = Regular12, maxLines = 3)
            }
            // The link row is shown only while sharing is on and the host yields a non-empty URL.
            if (s?.enabled == true && !url.isNullOrEmpty()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    Text(
                        url,
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                            .background(colors.bgTertiary()).padding(horizontal = 12.dp, vertical = 11.dp),
                        color = colors.primaryMain(), style = Regular12, maxLines = 1
                    )
                    IconButton(
                        icon = if (copied.value) AppIcons.Check else AppIcons.Copy,
                        size = AppIconSize.MD,
                        tint = colors.primaryMain(),
                        onClick = { copyToClipboard(url) }
                    )
                }
            }
            PrimaryButton(
                text = stringResource(R.string.agent_task_share_refresh),
                leftIcon = AppIcons.Refresh,
                loading = loading.value,
                modifier = Modifier.fillMaxWidth(),
                onClick = { reloadVersion.value++; scope.launch { reload() } }
            )
        }
    }

    // The loop starts only after the first reload and ends once the status is neither pending nor
    // enabled with auto review on; it polls every 3 seconds and is cancelled when the sheet leaves
    // composition or conversationId changes.
    LaunchedEffect(conversationId) {
        reload()
        while (status.value?.reviewStatus == "pending" || (status.value?.enabled == true && status.value?.autoReview == true)) {
            delay(3000)
            reload()
        }
    }
}

@Composable
private fun reviewStatusLabel(status: AgentTaskShareStatus?, context: Context): String = when {
    status == null || !status.enabled -> context.getString(R.string.agent_task_share_review_off)
    !status.autoReview -> context.getString(R.string.agent_task_share_review_manual)
    status.reviewStatus == "pending" -> context.getString(R.string.agent_task_share_review_pending)
    status.reviewStatus == "failed" -> context.getString(R.string.agent_task_share_review_failed)
    status.reviewStatus == "passed" -> context.getString(R.string.agent_task_share_review_passed)
    status.reviewStatus == "blocked" -> context.getString(R.string.agent_task_share_review_blocked)
    status.reviewStatus == "skipped" -> context.getString(R.string.agent_task_share_review_skipped)
    else -> context.getString(R.string.agent_task_share_review_idle)
}

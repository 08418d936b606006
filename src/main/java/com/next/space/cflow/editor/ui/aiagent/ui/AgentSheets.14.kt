package com.next.space.cflow.editor.ui.aiagent.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskShareStatus
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope

suspend fun agentTaskShareToggle(
    context: Context,
    taskShareStatusState: MutableState<AgentTaskShareStatus?>,
    receiptRefreshTokenState: MutableState<Int>,
    isTaskShareActionRunningState: MutableState<Boolean>,
    taskId: String,
    scope: CoroutineScope,
    shareCopied: MutableState<Boolean>
) {
    // Only a share link created by this toggle is copied to the clipboard
    val taskWasShared = taskShareStatus(taskShareStatusState)?.shareToken == null
    // The refresh token is bumped before the request, so it changes on every attempt, including
    // failed ones.
    setReceiptRefreshToken(receiptRefreshTokenState, receiptRefreshToken(receiptRefreshTokenState) + 1)
    setTaskShareActionRunning(isTaskShareActionRunningState, true)
    // Any failure from the repository call becomes null here, so the user gets the unavailable
    // toast and the previous share status is left unchanged.
    val status = runCatching { AgentChatRepo.taskShareToggle(taskId) }.getOrNull()
    if (status != null) {
        setTaskShareStatus(taskShareStatusState, status)
        // Nothing is copied if the new status yields no share URL.
        if (taskWasShared) shareUrlOf(status)?.let { copyToClipboard(context, scope, shareCopied, it) }
    } else {
        ToastUtils.showToast(context.getString(R.string.agent_task_share_unavailable))
    }
    // The running flag is cleared on both the success and the failure path.
    setTaskShareActionRunning(isTaskShareActionRunningState, false)
}

/**
 * This follows the same refresh, run, and toast sequence as the toggle, but never copies anything
 * to the clipboard.
 */
suspend fun agentTaskShareReview(
    context: Context,
    receiptRefreshTokenState: MutableState<Int>,
    isTaskShareActionRunningState: MutableState<Boolean>,
    taskId: String,
    taskShareStatusState: MutableState<AgentTaskShareStatus?>
) {
    setReceiptRefreshToken(receiptRefreshTokenState, receiptRefreshToken(receiptRefreshTokenState) + 1)
    setTaskShareActionRunning(isTaskShareActionRunningState, true)
    val status = runCatching { AgentChatRepo.taskShareReview(taskId) }.getOrNull()
    if (status != null) {
        setTaskShareStatus(taskShareStatusState, status)
    } else {
        ToastUtils.showToast(context.getString(R.string.agent_task_share_unavailable))
    }
    setTaskShareActionRunning(isTaskShareActionRunningState, false)
}

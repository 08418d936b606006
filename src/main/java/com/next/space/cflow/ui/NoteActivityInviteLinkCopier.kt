/*
 * Suspend function object that asks the activity to copy the given page invite link when run; the
 * coroutine scope it receives is unused.
 */
package com.next.space.cflow.ui

import kotlinx.coroutines.CoroutineScope

/**
 * 复制页面邀请链接
 */
internal class NoteActivityInviteLinkCopier(
    private val activity: NoteActivity,
    private val inviteLink: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.handleCopyPageInviteLink(inviteLink)
    }
}

package com.next.space.cflow.editor.permission

import androidx.compose.runtime.MutableState

import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.page.BlockInvitationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.kmm.base.catchWithAppDefault

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.asFlow

/**
 * 加载页面的编辑者邀请，并写入状态
 */
internal class CooperationInviteByLinkPageInvitationLoader(
    private val pageId: String,
    private val invitationState: MutableState<BlockInvitationDTO?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The invitation is always requested for the WRITER role, whatever the page's current
        // setting; asFlow bridges the Rx source so it can be collected in this coroutine.
        val invitationFlow = BlockRepository.getDocInvitation(
            pageId,
            PermissionDTO.PermissionRole.WRITER,
        ).asFlow()
        // Each emitted invitation replaces the state value, so the latest one wins; errors go
        // through catchWithAppDefault.
        invitationFlow.catchWithAppDefault().collect {
            invitationState.value = it
        }
    }
}

package com.next.space.cflow.editor.permission

import androidx.compose.runtime.MutableState

import com.next.space.block.model.page.BlockInvitationDTO

/**
 * Suspend callback that stores the invitation returned after a reset.
 */
internal class CooperationInviteByLinkPageResetInvitationStorer(
    private val state: MutableState<BlockInvitationDTO?>
) : suspend (BlockInvitationDTO) -> Unit {
    override suspend fun invoke(dto: BlockInvitationDTO) {
        // Replacing the value makes readers of this state see the new invitation.
        state.value = dto
    }
}

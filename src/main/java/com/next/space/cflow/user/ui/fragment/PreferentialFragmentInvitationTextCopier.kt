package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.model.InvitationDTO
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Builds the invitation text from the space title, invitation uuid and invite code, then copies it
 * to the clipboard.
 */
internal class PreferentialFragmentInvitationTextCopier(private val fragment: PreferentialFragment) :
    Consumer<Triple<BlockDTO, UserDTO, InvitationDTO>> {
    override fun accept(it: Triple<BlockDTO, UserDTO, InvitationDTO>) {
        val (spaceDTO, userDTO, invitationDTO) = it
        val invitationText = UserProvider.getInstance().getInvitationText(
            "",
            spaceDTO.title.orEmpty(),
            invitationDTO.uuid,
            userDTO.inviteCode.orEmpty()
        )
        SystemUtils.copyTextToClipboard(invitationText)
        // The toast is shown only after the copy, so it confirms text that is already on the
        // clipboard.
        ToastUtils.showToast(fragment.getString(R.string.user_invitation_copied))
    }
}

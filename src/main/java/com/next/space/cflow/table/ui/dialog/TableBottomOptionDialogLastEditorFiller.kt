package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.UserDTO
import com.next.space.cflow.editor.databinding.DialogFooterUpdateByBinding
import com.next.space.cflow.user.provider.getDisplayName

import io.reactivex.rxjava3.functions.Consumer

/**
 * Fills the footer with the name of the user who last edited.
 */
internal class TableBottomOptionDialogLastEditorFiller(
    private val binding: DialogFooterUpdateByBinding
) : Consumer<UserDTO> {

    override fun accept(user: UserDTO) {
        binding.lastEditUser.text = user.getDisplayName().name
    }
}

package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.user.provider.getDisplayName
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the resolved user's icon and display name in the person row.
 */
class FormLogicDialogPersonRowFiller(
    private val holder: FormLogicDialog.PersonMenuHolder
) : Consumer<UserDTO> {

    override fun accept(user: UserDTO) {
        // The icon is made visible before it is filled.
        holder.binding.userIcon.makeVisible()
        holder.binding.userIcon.setUserDTO(user)
        holder.binding.userName.setText(user.getDisplayName().name)
    }
}

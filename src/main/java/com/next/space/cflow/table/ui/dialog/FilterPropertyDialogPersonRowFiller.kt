package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.user.provider.displayName
import io.reactivex.rxjava3.functions.Consumer

class FilterPropertyDialogPersonRowFiller(private val holder: FilterPropertyDialog.PersonMenuHolder) :
    Consumer<UserDTO> {
    /**
     * Makes the icon visible before filling it, since it may be hidden when no user is set.
     */
    override fun accept(user: UserDTO) {
        holder.binding.userIcon.makeVisible()
        holder.binding.userIcon.setUserDTO(user)
        holder.binding.userName.text = user.displayName.name
    }
}

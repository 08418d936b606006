package com.next.space.cflow.editor.permission

import com.next.space.block.model.UserDTO
import com.next.space.cflow.editor.bean.PermissionsCategory

import io.reactivex.rxjava3.functions.Function

/**
 * Stores the loaded user on the category so later steps can match it by uuid.
 */
internal class AddMembersFragmentGuestUserStorer(private val item: PermissionsCategory) : Function<UserDTO, Unit> {
    override fun apply(it: UserDTO) {
        item.userEntity = it
    }
}

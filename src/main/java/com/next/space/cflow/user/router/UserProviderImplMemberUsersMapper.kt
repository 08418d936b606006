package com.next.space.cflow.user.router

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.model.WorkspaceMemberDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Projects workspace members to their user records, keeping order.
 */
internal object UserProviderImplMemberUsersMapper : Function<List<WorkspaceMemberDTO>, List<UserDTO>> {
    override fun apply(t: List<WorkspaceMemberDTO>): List<UserDTO> {
        return t.map {
            it.user
        }
    }
}

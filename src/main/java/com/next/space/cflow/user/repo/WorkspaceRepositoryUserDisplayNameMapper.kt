package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.UserDisplayName
import com.next.space.cflow.user.provider.getDisplayName
import io.reactivex.rxjava3.functions.Function

/**
 * First step of workspace creation: turns the current user into a display name used to build the
 * default title.
 */
internal object WorkspaceRepositoryUserDisplayNameMapper : Function<UserDTO, UserDisplayName> {
    override fun apply(it: UserDTO): UserDisplayName {
        return it.getDisplayName()
    }
}

package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Takes the user's uuid; a null uuid becomes an empty String.
 */
internal object WorkspaceRepositoryUserUuidMapper : Function<UserDTO, String> {
    override fun apply(it: UserDTO): String {
        return it.uuid ?: ""
    }
}

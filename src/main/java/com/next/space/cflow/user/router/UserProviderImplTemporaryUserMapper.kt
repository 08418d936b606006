package com.next.space.cflow.user.router

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.model.FindUserDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Gives the temporary user the server created for phoneOrEmail; a response without a user is an
 * error, since the caller goes on to add that user to the space.
 */
internal class UserProviderImplTemporaryUserMapper(
    private val phoneOrEmail: String,
) : Function<FindUserDTO, UserDTO> {
    override fun apply(it: FindUserDTO): UserDTO {
        return it.user ?: throw NoSuchElementException("no temporary user for $phoneOrEmail")
    }
}

package com.next.space.cflow.user.router

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.model.FindUserDTO
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

/**
 * Gives the user found by phone or email. When nobody has that phone or email, a user without a
 * uuid that holds only the queried phone (or email) stands for them, so callers can still offer
 * to invite that person (usersTemporary creates the account later).
 */
internal class UserProviderImplFoundOrPlaceholderUserMapper(
    private val isEmail: AtomicReference<Boolean?>,
    private val phoneOrEmail: String,
) : Function<FindUserDTO, UserDTO> {
    override fun apply(it: FindUserDTO): UserDTO {
        return it.user ?: UserDTO().also { user ->
            if (isEmail.get() == true) {
                user.email = phoneOrEmail
            } else {
                user.phone = phoneOrEmail
            }
        }
    }
}

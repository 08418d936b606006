package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.functions.Function

/**
 * Wraps each emitted user so observers get the present value as an OptionalX.
 */
internal object UserRepositoryLoginUserOptionalWrapper : Function<UserDTO, OptionalX<UserDTO>> {
    override fun apply(it: UserDTO): OptionalX<UserDTO> = OptionalX.of(it)
}

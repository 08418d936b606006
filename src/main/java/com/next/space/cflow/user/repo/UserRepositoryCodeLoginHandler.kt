package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryCodeLoginHandler : Function<UserDTO, ObservableSource<out UserDTO>> {
    /**
     * Uses the same login handling as the other login methods, through onUserLogin.
     */
    override fun apply(it: UserDTO) = UserRepository.onUserLogin(it)

}

package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryPasswordLoginHandler : Function<UserDTO, ObservableSource<out UserDTO>> {
    /**
     * Password login ends in the same onUserLogin step as code-based login.
     */
    override fun apply(it: UserDTO) = UserRepository.onUserLogin(it)

}

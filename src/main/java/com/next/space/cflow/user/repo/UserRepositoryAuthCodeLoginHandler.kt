package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryAuthCodeLoginHandler : Function<UserDTO, ObservableSource<out UserDTO>> {
    /**
     * Hands the logged-in user to onUserLogin, which supplies the observable for the rest of the
     * chain.
     */
    override fun apply(it: UserDTO) = UserRepository.onUserLogin(it)

}

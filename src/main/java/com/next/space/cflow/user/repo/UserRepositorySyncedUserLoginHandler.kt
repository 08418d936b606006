package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositorySyncedUserLoginHandler : Function<UserDTO, ObservableSource<out UserDTO>> {
    override fun apply(it: UserDTO): ObservableSource<out UserDTO> {
        // Reuses the shared login flow for the synced user.
        return UserRepository.onUserLogin(it)
    }
}

package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryTokenLoginHandler : Function<UserDTO, ObservableSource<out UserDTO>> {
    override fun apply(user: UserDTO): ObservableSource<out UserDTO> {
        // A user with a null or empty uuid counts as a failed token login, so the stream errors
        // instead of logging that user in.
        return if (!user.uuid.isNullOrEmpty()) UserRepository.onUserLogin(user) else Observable.error(
            RuntimeException("Token 无效或与当前环境不匹配")
        )
    }
}

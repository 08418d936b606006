package com.next.space.cflow.user.repo

import com.next.space.block.model.user.auth.AuthResponseDTO
import com.next.space.block.model.user.auth.AuthStatus
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryAuthedStatusCheck : Function<AuthResponseDTO, Boolean> {
    override fun apply(it: AuthResponseDTO): Boolean {
        // Any status other than AUTHED, including a null status, counts as not authenticated.
        return it.status == AuthStatus.AUTHED
    }

}

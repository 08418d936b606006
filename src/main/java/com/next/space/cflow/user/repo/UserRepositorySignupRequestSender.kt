package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.model.SignupReq
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class UserRepositorySignupRequestSender(private val req: SignupReq) :
    Function<SignupReq, ObservableSource<out BaseResultDto<UserDTO>>> {
    override fun apply(it: SignupReq): ObservableSource<out BaseResultDto<UserDTO>> {
        // Sends the request captured at construction; the SignupReq passed to apply is ignored.
        return apiService(UserApiService::class.java).signup(req)
    }
}

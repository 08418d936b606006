package com.next.space.cflow.user.repo

import com.next.space.block.model.RecordInfoDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryUserRootFetcher :
    Function<String, ObservableSource<out Pair<String, RecordInfoDTO>>> {
    override fun apply(loginId: String): ObservableSource<out Pair<String, RecordInfoDTO>> {
        // Keeps the loginId paired with the unwrapped record so later steps can open that user's
        // store.
        return apiService(UserApiService::class.java).getUserRoot(loginId)
            .map(HttpResultFunction()).map { loginId to it }
    }
}

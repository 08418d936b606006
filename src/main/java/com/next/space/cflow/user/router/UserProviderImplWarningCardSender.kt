package com.next.space.cflow.user.router

import com.google.gson.JsonElement
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.provider.model.WarningEntity
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Posts the built warning card. The response is passed on as raw JSON without being interpreted.
 */
internal object UserProviderImplWarningCardSender : Function<WarningEntity, ObservableSource<out JsonElement>> {
    override fun apply(it: WarningEntity): ObservableSource<out JsonElement> {
        return apiService(UserApiService::class.java).sendAppInfo(it)
    }
}

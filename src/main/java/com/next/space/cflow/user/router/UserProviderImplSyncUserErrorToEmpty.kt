package com.next.space.cflow.user.router

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Error fallback that completes with no user instead of propagating the failure.
 */
internal object UserProviderImplSyncUserErrorToEmpty : Function<Throwable, ObservableSource<out UserDTO>> {
    override fun apply(t: Throwable): ObservableSource<out UserDTO> {
        return Observable.empty()
    }
}

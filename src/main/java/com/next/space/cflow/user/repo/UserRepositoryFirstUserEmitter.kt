package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserPO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryFirstUserEmitter : Function<MutableList<UserPO>, ObservableSource<out UserDTO>> {
    override fun apply(it: MutableList<UserPO>): ObservableSource<out UserDTO> {
        // An empty result emits nothing and never completes, so downstream waits for the next list
        // instead of receiving a null user.
        return if (it.isEmpty()) Observable.never() else Observable.just(it.first())
    }
}

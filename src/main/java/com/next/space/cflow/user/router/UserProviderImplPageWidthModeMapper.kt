package com.next.space.cflow.user.router

import com.next.space.block.model.PageWidthMode
import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Falls back to Fixed when the user has no setting or no page width mode.
 */
internal object UserProviderImplPageWidthModeMapper : Function<UserDTO, ObservableSource<out PageWidthMode>> {
    override fun apply(t: UserDTO): ObservableSource<out PageWidthMode> {
        return Observable.just(t.setting?.pageWidthMode?:PageWidthMode.Fixed)
    }
}

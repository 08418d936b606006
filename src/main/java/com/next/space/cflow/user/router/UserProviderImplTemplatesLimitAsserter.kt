package com.next.space.cflow.user.router

import com.next.space.cflow.user.provider.exception.LimitReachedException

import io.reactivex.rxjava3.functions.Function

/**
 * Maps a limit check to a failure: true aborts the stream with LimitReachedException, false passes
 * through.
 */
internal object UserProviderImplTemplatesLimitAsserter : Function<Boolean, Unit> {
    override fun apply(it: Boolean) {
        if (it) {
            throw LimitReachedException()
        }
    }
}

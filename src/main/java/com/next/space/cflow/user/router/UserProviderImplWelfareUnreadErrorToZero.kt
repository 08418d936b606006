package com.next.space.cflow.user.router

import io.reactivex.rxjava3.functions.Function

/**
 * A failed unread check counts as nothing unread, so no badge is shown.
 */
internal object UserProviderImplWelfareUnreadErrorToZero : Function<Throwable, Int> {
    override fun apply(t: Throwable): Int = 0
}

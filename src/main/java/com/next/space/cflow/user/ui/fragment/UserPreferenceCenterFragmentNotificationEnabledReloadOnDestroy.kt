package com.next.space.cflow.user.ui.fragment

import androidx.lifecycle.Lifecycle

import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/** 挂起直到协程取消，若此时 Lifecycle 已销毁则建立刷新通知开关的链路。 */
class UserPreferenceCenterFragmentNotificationEnabledReloadOnDestroy(
    private val lifecycle: Lifecycle,
    private val fragment: UserPreferenceCenterFragment
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the coroutine is cancelled and does no work before then.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            awaitCancellation()
        } finally {
            // The refresh chain is built only if the lifecycle is already DESTROYED at
            // cancellation. Cancellation in any other state skips it.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                Observable.just(Unit)
                    .bindLifecycle(fragment)
                    .subscribe { fragment.loadNotificationEnabled() }
            }
        }
    }
}

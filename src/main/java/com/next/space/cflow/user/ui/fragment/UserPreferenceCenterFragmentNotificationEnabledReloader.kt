package com.next.space.cflow.user.ui.fragment

import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.CoroutineScope

/** 建立刷新通知开关的链路，收到事件后回到页面方法刷新 UI。 */
class UserPreferenceCenterFragmentNotificationEnabledReloader(
    private val fragment: UserPreferenceCenterFragment
) : suspend (CoroutineScope) -> Unit {
    /**
     * Calls loadNotificationEnabled once right away. The chain is bound to the fragment lifecycle,
     * so it is disposed along with it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Observable.just(Unit)
            .bindLifecycle(fragment)
            .subscribe { fragment.loadNotificationEnabled() }
    }
}

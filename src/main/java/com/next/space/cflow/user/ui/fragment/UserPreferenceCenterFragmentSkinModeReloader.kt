package com.next.space.cflow.user.ui.fragment

import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.CoroutineScope

/** 建立刷新主题模式的链路。 */
class UserPreferenceCenterFragmentSkinModeReloader(
    private val fragment: UserPreferenceCenterFragment
) : suspend (CoroutineScope) -> Unit {
    /**
     * Calls loadSkinMode once right away. The chain is bound to the fragment lifecycle and is
     * disposed with it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Observable.just(Unit)
            .bindLifecycle(fragment)
            .subscribe { fragment.loadSkinMode() }
    }
}

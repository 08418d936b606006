/*
 * Builds AutoDispose converters that end a subscription when a scope finishes. Each provider goes
 * through ScopesFactory.completableOf before it is handed to AutoDispose.autoDisposable.
 */
package com.zenrorel.rxjava

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.android.ViewScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.zenrorel.rxjava.auto.dispose.ScopesFactory

object RxLifecycle {
    /**
     * The scope ends when the owner's lifecycle reaches untilEvent, which is ON_DESTROY unless
     * another event is given.
     */
    fun <T> bindLifecycle(
        lifecycleOwner: LifecycleOwner,
        untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable<T>(
            ScopesFactory.completableOf(
                AndroidLifecycleScopeProvider.from(
                    lifecycleOwner, untilEvent
                )
            )
        )
    }

    /**
     * The scope is tied to the given view through AutoDispose's ViewScopeProvider, which ends it
     * when the view detaches.
     */
    fun <T> bindLifecycle(view: View): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable<T>(
            ScopesFactory.completableOf(ViewScopeProvider.from(view))
        )
    }

}

/*
 * Runs after a phone is rebound. A true input calls UserRepository.syncUser and emits true once
 * for each sync emission, while false gives an empty stream that emits no item.
 */
package com.next.space.cflow.user.repo

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object ChangeBindPhoneFunction : Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(succeed: Boolean): ObservableSource<out Boolean> =
        succeed.takeIf { it }?.let {
            UserRepository.syncUser().map { succeed }
        } ?: Observable.empty()
}

/*
 * Runs after an email password reset. It overwrites the cached login user's password with a fixed
 * masked string, saves the user, and emits the reset result again.
 */
package com.next.space.cflow.user.repo

import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object ResetByEmailFunction : Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(succeed: Boolean): ObservableSource<out Boolean> {
        // defaultIfEmpty makes the stream still emit succeed when nothing comes through, for
        // example when no login user is emitted.
        return UserProvider.instance.loginUser
            .flatMap { t ->
                t.password = "********"
                UserRepository.updateUser(t)
            }
            .map { succeed }
            .defaultIfEmpty(succeed)
    }

}

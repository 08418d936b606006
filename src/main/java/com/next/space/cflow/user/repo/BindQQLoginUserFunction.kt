/*
 * Ignores its Boolean input, fetches the logged-in user from UserProvider and passes it to
 * BindQQUserInfoFunction together with the held authorization response.
 */
package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BindQQLoginUserFunction(private val authResp: AuthorizationResp) :
    Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(t: Boolean): ObservableSource<out Boolean> =
        UserProvider.getInstance().loginUser.flatMap(BindQQUserInfoFunction(authResp))

}

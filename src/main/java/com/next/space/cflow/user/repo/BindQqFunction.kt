/*
 * Binds a QQ account to the user given by userId. The authorization code from an AuthorizationResp
 * is wrapped in a BindingThirdEntity and sent through UserApiService.bindThirdAccount, and the
 * HTTP result is unwrapped with HttpResultFunction. The original AuthorizationResp then goes to
 * BindQQLoginUserFunction, whose emissions become the Boolean result. As an RxJava Function it is
 * meant to be used in flatMap after a QQ authorization step.
 */
package com.next.space.cflow.user.repo

import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.BindingThirdEntity
import com.next.space.cflow.user.model.ThirdType
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BindQqFunction(
    private val userId: String
) : Function<AuthorizationResp, ObservableSource<out Boolean>> {

    override fun apply(authResp: AuthorizationResp): ObservableSource<out Boolean> {
        val entity = BindingThirdEntity(
            type = ThirdType.QQ,
            code = authResp.authorizationCode
        )
        // A failed HTTP result errors out in HttpResultFunction, so BindQQLoginUserFunction never
        // runs after a rejected bind.
        return apiService(UserApiService::class.java)
            .bindThirdAccount(entity, userId)
            .map(HttpResultFunction())
            .flatMap(BindQQLoginUserFunction(authResp))
    }
}

/*
 * Handles a third-party authorization response for one authorization type. Status 1 trades the
 * authorization code for a login through UserRepository, shows errors centered through the UI
 * error transformer, and delivers the result on the main thread to LoginByAuthSuccessConsumer or
 * LoginByAuthErrorConsumer. Status 0 opens the phone login screen with the type and code. Any
 * other status does nothing.
 */
package com.next.space.cflow.user.ui.activity

import android.os.Parcelable

import android.view.Gravity
import com.didi.drouter.api.DRouter
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

internal class LoginActivityAuthResultHandler(private val type: UserAuthorizationType) : Consumer<AuthorizationResp> {
    override fun accept(resp: AuthorizationResp) {
        if (resp.status == 1) {
            UserRepository.loginByAuthenticationCode(type, resp.authorizationCode)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(LoginByAuthSuccessConsumer(type), LoginByAuthErrorConsumer)
        } else if (resp.status == 0) {
            DRouter.build("/user/loginPhone")
                .putExtra("login_workflow", 4)
                .putExtra(
                    "auth_code",
                    LoginPhoneActivity.AuthCode(type, resp.authorizationCode) as Parcelable
                )
                .start()
        }
    }
}

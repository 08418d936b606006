/*
 * Lets the user confirm their identity with a password before reaching PhoneChangeFragment. The
 * back button pops the navigation stack, and the next button is enabled only while the password
 * field holds text. Tapping next sends the typed password to LoginRepository.authByPassword.
 * Errors are shown centred through UIErrorTransformer, and a loading HUD is added only when a top
 * activity exists. A successful response opens PhoneChangeFragment, carrying the PASSWORD type and
 * the returned authorization code.
 */
package com.next.space.cflow.user.ui.fragment.phone

import android.os.Bundle
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentPhoneAuthByPasswordBinding
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.repo.LoginRepository
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class AuthByPasswordFragment : BaseFragment<Boolean>(R.layout.user_fragment_phone_auth_by_password){

    val binding:UserFragmentPhoneAuthByPasswordBinding by viewBinding(UserFragmentPhoneAuthByPasswordBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * The value of binding.let is its last expression, so only the Disposable of the password
     * text-change subscription is returned; the two click subscriptions are not part of the return
     * value.
     */
    private fun initView(): Disposable {
        return binding.let {
            it.titleBar.leftButton.clicksThrottle().subscribe {
                findSafeNavController()?.navigationUp()
            }
            it.next.clicksThrottle().subscribe {
                authByPassword()
            }
            // RxBinding's textChanges emits the current text as soon as it is subscribed, so the
            // button state is set right away (an empty field gives a disabled button) and then
            // follows each edit.
            it.passwordLayout.password.textChanges()
                .subscribe { t: CharSequence ->
                    it.next.isEnabled = t.length > 0
                }
        }
    }

    /**
     * The password is read once, when the chain is built on tap, and nothing reaches the
     * repository until subscribe is called below.
     */
    private fun authByPassword(){
        var observable: Observable<AuthorizationResp> =
            LoginRepository.authByPassword(binding.passwordLayout.password.text.toString())
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
        // the loading HUD is only shown when a foreground activity is available
        getTopFragmentActivity()?.let { activity ->
            observable = observable.compose(
                ProgressHUDTransformerImpl<AuthorizationResp>(
                    activity
                ).apply {
                    loadingNotice = ""
                    successNotice = ""
                    errorNotice = null
                }
            )
        }
        // Only a successful response navigates; the authorization code is passed under "auth_code"
        // alongside the type so the next screen knows which verification produced it.
        observable.subscribe{ resp->
                findSafeNavController()?.navigation(
                    PhoneChangeFragment().apply {
                        putExtra("auth_type", UserAuthorizationType.PASSWORD)
                        putExtra("auth_code", resp.authorizationCode)
                    }
                )
            }
    }

}

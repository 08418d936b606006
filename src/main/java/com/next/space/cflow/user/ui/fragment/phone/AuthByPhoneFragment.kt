/*
 * Verifies identity with an SMS code sent to the user's login phone before opening
 * PhoneChangeFragment. When the view is created, it wires the controls, requests a code straight
 * away and starts the code layout's timer. The code layout's resend action calls the same request
 * again. Both sendCode and authByPhone first resolve the phone through
 * UserRepository.getLoginPhone, observe on the main thread, show errors centred and wrap the call
 * in a loading HUD. A successful authorization navigates with the PHONE type and the returned
 * authorization code.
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
import com.next.space.cflow.user.databinding.UserFragmentPhoneAuthByPhoneBinding
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.CaptchaType
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.repo.LoginRepository
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class AuthByPhoneFragment : BaseFragment<Unit>(R.layout.user_fragment_phone_auth_by_phone) {

    val binding: UserFragmentPhoneAuthByPhoneBinding by viewBinding(UserFragmentPhoneAuthByPhoneBinding::bind)

    /**
     * initView runs before sendCode, so the resend callback and code watcher are registered before
     * the first request goes out; startTimer then begins the countdown for that first send.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        sendCode()
        binding.codeLayout.startTimer(this)
    }

    /**
     * Only the Disposable of the code text-change subscription is returned, since it is the last
     * expression in the let block.
     */
    private fun initView(): Disposable {
        return binding.let {
            it.titleBar.leftButton.clicksThrottle().subscribe {
                findSafeNavController()?.navigationUp()
            }
            it.next.clicksThrottle().subscribe {
                authByPhone()
            }
            // init registers sendCode as the resend callback, so each resend repeats the full
            // phone lookup and SMS request.
            it.codeLayout.init(this){
                sendCode()
            }
            // Results are delivered on the main thread before the button is touched; the false
            // argument means an error is not held back behind queued items.
            it.codeLayout.code.textChanges()
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe { t: CharSequence ->
                    // verification codes are six characters long
                    it.next.isEnabled = t.length == 6
                }
        }
    }

    /**
     * The phone is paired with geSmsCode's Boolean result so the subscriber can show the number it
     * was sent to.
     */
    private fun sendCode(){
        UserRepository.getLoginPhone().flatMap { phone ->
            UserRepository.geSmsCode(CaptchaType.LOGIN, phone).map { phone to it }
        }.observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .compose(
                ProgressHUDTransformerImpl<Pair<String, Boolean>>(
                    this
                ).apply {
                    loadingNotice = ""
                    successNotice = ""
                    errorNotice = null
                }
            )
            .subscribe { t ->
                val (phone, isSend) = t
                // When the request reports false, the tip text is left as it was.
                if (isSend) {
                    binding.sendTips.text =
                        applicationContext.getString(
                            com.next.space.cflow.resources.R.string.sended_china_phone_sms_code,
                            phone.toString()
                        )
                }
            }
    }

    /**
     * The phone is looked up again on each tap. The code field is read inside flatMap, at the
     * moment getLoginPhone emits.
     */
    private fun authByPhone(){
        var observable: Observable<AuthorizationResp> = UserRepository.getLoginPhone().flatMap { phone ->
            LoginRepository.authByPhone(phone, binding.codeLayout.code.text.toString())
        }.observeOn(AndroidSchedulers.mainThread(), false)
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
        // The code goes to PhoneChangeFragment as "auth_code" with the PHONE type, mirroring the
        // password flow.
        observable.subscribe { resp ->
                findSafeNavController()?.navigation(
                    PhoneChangeFragment().apply {
                        putExtra("auth_type", UserAuthorizationType.PHONE)
                        putExtra("auth_code", resp.authorizationCode)
                    }
                )
            }
    }
}

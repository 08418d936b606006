/*
 * Final step of account cancellation: requests an SMS code for the logged-in user's phone, runs a
 * 60-second resend countdown, and submits the typed code together with the reasons passed in as
 * arguments. Arguments go in through newInstance as extras and are read back by the bindExtra
 * delegates. initView wires the send button's reactive chain and fires it once, so a code is
 * requested as soon as the view opens, while loadData shows the phone in the description. A
 * successful cancellation opens the login screen.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.didi.drouter.api.DRouter
import com.google.gson.JsonElement
import com.next.space.cflow.arch.dialog.applyStyleDelete2
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentUserCancelSmsCodeBinding
import com.next.space.cflow.user.model.CaptchaType
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import com.next.space.cflow.resources.R as ResourcesR

class UserCancelOfAccountSmsCodeFragment :
    BaseFragment<Unit>(R.layout.fragment_user_cancel_sms_code) {

    companion object {

        private const val KEY_REASONS = "key_reasons"

        private const val KEY_OTHER_REASON = "key_other_reason"

        /**
         * The reasons list is always stored, but otherReason only when non-null, so the
         * otherReason delegate then falls back to an empty string.
         */
        fun newInstance(reasons: List<String>, otherReason: String? = null): UserCancelOfAccountSmsCodeFragment {
            return UserCancelOfAccountSmsCodeFragment().also {
                it.putExtra(KEY_REASONS, reasons)
                otherReason?.let { o -> it.putExtra(KEY_OTHER_REASON, o) }
            }
        }
    }

    private val binding by viewBinding(FragmentUserCancelSmsCodeBinding::bind)

    private val otherReason:String by bindExtra(KEY_OTHER_REASON,"")
    private val reasons:List<String> by bindExtra(KEY_REASONS,arrayListOf())


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView(){
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.cnacelAccountBtn.applyStyleDelete2()
        binding.cnacelAccountBtn.setOnClickListener {
            // A blank code is refused with a hint toast and never reaches the server.
            if(binding.smsEt.text.isNullOrBlank()){
                ToastUtils.showToast(applicationContext.getString(ResourcesR.string.user_text_hint_sms))
            } else {
                cancelAccount()
            }
        }
        // Each throttled click reads the phone from the login info, with null becoming an empty
        // string, and then requests a code for account removal.
        binding.sendCode.clicksThrottle().flatMap {
            UserRepository.getLoginInfo().map { it.phone ?: "" }
        }.flatMap { phone ->
            var request = UserRepository.geSmsCode(CaptchaType.REMOVE_ACCOUNT, phone)
            // The progress HUD is attached only when a top activity exists; otherwise the request
            // runs without one.
            topFragmentActivity?.let { activity ->
                request = request.compose(ProgressHUDTransformerImpl<Boolean>(activity).apply {
                    this.setLoadingNotice("")
                    this.setSuccessNotice("")
                    this.setErrorNotice(null)
                })
            }
            // A failed request completes without emitting, so the outer click stream stays
            // subscribed and no countdown starts for that click.
            request.onErrorComplete()
        }.observeOn(
            AndroidSchedulers.mainThread()
        ).doOnNext {
            // After a successful send, a 200 ms delay passes before the keyboard is forced onto
            // the code field.
            Observable.timer(200L, TimeUnit.MILLISECONDS)
                .onErrorComplete()
                .observeOn(
                    AndroidSchedulers.mainThread(), false
                ).bindLifecycle(this)
                .subscribe {
                    SystemUtils.showSoftKeyBoardForce(requireActivity(), binding.smsEt)
                }
        }.flatMap {
            // 60-second countdown before the code can be requested again
            Observable.interval(0L, 1L, TimeUnit.SECONDS).map {
                // The interval emits 0, 1, 2, and so on, which maps to 60, 59, and down to 0;
                // take(61) ends the countdown right after 0 is emitted.
                60L - it
            }
                .take(61)
        }.observeOn(
            AndroidSchedulers.mainThread(), false
        )
            .bindLifecycle(this)
            .subscribe {
                // At 0 the button is re-enabled with its default label. Any other value disables
                // it and shows that value, for example 42 becomes "42s".
                if (it <= 0) {
                    binding.sendCode.isEnabled = true
                    binding.sendCode.text =
                        applicationContext.getString(ResourcesR.string.bindingemailfragment_kt_str_3)
                } else {
                    binding.sendCode.isEnabled = false
                    binding.sendCode.text = "$it" + "s"
                }
            }
        // Triggers the click chain once, so the first code is sent without a tap.
        binding.sendCode.callOnClick()
    }

    private fun loadData(){
        UserRepository.getLoginInfo().observeOn(
            AndroidSchedulers.mainThread(), false
        ).bindLifecycle(this)
            .subscribe {
                // The phone is formatted into the description text; a null phone is passed on as
                // the string "null".
                binding.desc.text = applicationContext.getString(ResourcesR.string.sended_target_sms_code,it.phone.toString())
            }
    }

    override fun onResume() {
        super.onResume()
        // A back-style button is shown when the navigation stack holds more than one entry, and a
        // cancel style when this screen is the only one.
        if(findNavController().navigationCount >1){
            bindTitleBarLeftButton(binding.titleBar,LeftButtonStyle.BACK)
        } else {
            bindTitleBarLeftButton(binding.titleBar,LeftButtonStyle.CANCEL)
        }
        // The keyboard is shown on every resume and hidden again in onPause.
        SystemUtils.showSoftKeyBoard(requireActivity(), binding.smsEt)
    }

    override fun onPause() {
        super.onPause()
        SystemUtils.hideSoftKeyBoard(requireActivity(), binding.smsEt)
    }


    private fun cancelAccount(){
        // Sends the entered code along with the reasons and the other reason, which is empty when
        // none was given. The login activity is started only when the call succeeds.
        UserRepository.cancelAccount(binding.smsEt.text.toString(),reasons,otherReason)
            .compose(ProgressHUDTransformerImpl<JsonElement>(this).apply {
                this.setLoadingNotice("")
                this.setSuccessNotice(applicationContext.getString(ResourcesR.string.usercancelofaccountsmscodefragment_kt_str_0))
                this.setErrorNotice(null)
            })
            .bindLifecycle(this)
            .subscribe {
                DRouter.build("/user/LoginActivity").start()
            }
    }
}

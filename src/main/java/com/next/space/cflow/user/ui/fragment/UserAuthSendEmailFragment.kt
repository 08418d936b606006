/*
 * Shows a form where the user enters an email address, requests a verification code for it, and
 * then submits an identity-auth request. The send-code button checks the email and calls
 * sendEmailCode. A successful send opens the keyboard on the code field and starts a 60-second
 * countdown on the button. The submit button checks both fields and writes them into the auth
 * object passed in through newInstance. It then calls sendAuth, logs a tracking event when the
 * result is true, and finishes navigation.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.JsonElement
import com.next.space.block.model.user.CaptchaSendType
import com.next.space.block.model.user.EmailCodeReqDTO
import com.next.space.block.model.user.auth.AuthRequestDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.AuthApiService
import com.next.space.cflow.user.databinding.FragmentUserAuthSendEmailCodeBinding
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import com.next.space.cflow.resources.R as ResR

/**
 * 发送邮箱验证码
 */
class UserAuthSendEmailFragment : BaseFragment<Unit>(R.layout.fragment_user_auth_send_email_code) {
    private val binding: FragmentUserAuthSendEmailCodeBinding by viewBinding(FragmentUserAuthSendEmailCodeBinding::bind)
    /**
     * Read from the fragment extras under KEY_AUTH_INFO, which only newInstance fills. If it is
     * null, the final submit branch returns without sending.
     */
    private val auth: AuthRequestDTO? by bindExtra(KEY_AUTH_INFO)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }

        /**
         * 发送验证码
         */
        binding.smsBtn.clicksThrottle().observeOn(AndroidSchedulers.mainThread(), true).filter {
            // Drops clicks with a blank or malformed email after showing a toast. No request is
            // sent and the countdown does not start.
            if (binding.emailEt.text.isNullOrBlank()) {
                ToastUtils.showToast(binding.emailEt.hint)
                false
            } else if (!RegexUtils.isEmail(binding.emailEt.text)) {
                ToastUtils.showToast(getApplicationContext().getString(ResR.string.bindingemailfragment_kt_str_0))
                false
            } else {
                true
            }
        }.flatMap {
            // Requests a code of type AUTH for the typed email.
            var observable = apiService<AuthApiService>().sendEmailCode(EmailCodeReqDTO().also {
                it.email = binding.emailEt.text.toString()
                it.type = CaptchaSendType.AUTH
            })
            val topFragmentActivity = getTopFragmentActivity()
            // The progress HUD is added only when a top activity exists. Its loading and success
            // notices are empty and its error notice is null.
            if (topFragmentActivity != null) {
                observable = observable.compose(
                    ProgressHUDTransformerImpl<BaseResultDto<JsonElement>>(topFragmentActivity).apply {
                        loadingNotice = ""
                        successNotice = ""
                        errorNotice = null
                    })
            }
            // Turns a failed send into plain completion. The failed click then emits nothing, so
            // no countdown starts, while the outer click stream stays subscribed for later clicks.
            observable.onErrorComplete()
        }.observeOn(AndroidSchedulers.mainThread(), true).doOnNext {
            // Runs as its own lifecycle-bound subscription: 200 ms after a successful send it
            // forces the soft keyboard onto the code field.
            Observable.timer(200, TimeUnit.MILLISECONDS).onErrorComplete().observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this).subscribe {
                    SystemUtils.showSoftKeyBoardForce(requireActivity(), binding.smsEt)
                }
        }.flatMap {
            // interval emits 0, 1, 2, … each second and 60 minus each tick gives 60 down to 0.
            // take(61) stops right after 0: tick 0 shows "60s", tick 59 shows "1s", tick 60 emits
            // 0.
            Observable.interval(0, 1, TimeUnit.SECONDS).map { tck: Long -> 60L - tck }.take(61)
        }.observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this).subscribe { tck: Long ->
            if (tck <= 0L) {
                // Reached when the countdown hits 0, re-enabling the button with the resend text.
                // In every earlier tick the button is disabled, so a new send cannot start
                // mid-countdown.
                binding.smsBtn.isEnabled = true
                binding.smsBtn.text = getApplicationContext().getString(ResR.string.bindingemailfragment_kt_str_3)
            } else {
                binding.smsBtn.isEnabled = false
                binding.smsBtn.text = "${tck}s"
            }
        }

        binding.btnSubmit.setOnClickListener {
            // Checks run in order: empty email, malformed email, then blank code. The first
            // failure shows its toast and nothing is sent. The email check here uses
            // isNullOrEmpty, unlike isNullOrBlank in the send-code filter.
            when {
                binding.emailEt.text.isNullOrEmpty() -> {
                    ToastUtils.showToast(binding.emailEt.hint)
                }
                !RegexUtils.isEmail(binding.emailEt.text) -> {
                    ToastUtils.showToast(getApplicationContext().getString(ResR.string.userauthsendemailfragment_kt_str_0))
                }
                binding.smsEt.text.isNullOrBlank() -> {
                    ToastUtils.showToast(binding.smsEt.hint)
                }
                else -> {
                    val auth = this.auth ?: return@setOnClickListener
                    // Writes the typed email and code into the auth object before passing it to
                    // sendAuth.
                    var observable = apiService<AuthApiService>().sendAuth(auth.also {
                        it.email = binding.emailEt.text.toString()
                        it.emailVerificationCode = binding.smsEt.text.toString()
                    }).map(HttpResultFunction<Boolean>())
                    val successMessage = getApplicationContext().getString(ResR.string.userauthsendemailfragment_kt_str_1)
                    val topFragmentActivity = getTopFragmentActivity()
                    if (topFragmentActivity != null) {
                        observable = observable.compose(
                            ProgressHUDTransformerImpl<Boolean>(topFragmentActivity).apply {
                                loadingNotice = ""
                                successNotice = successMessage
                                errorNotice = null
                            })
                    }
                    // Navigation finishes for any emitted result. The identification_succeed
                    // event, carrying the auth type's value, is logged only when the result is
                    // true.
                    observable.bindLifecycle(this).subscribe { done ->
                        if (done){
                            DataTrackerUtils.trackEvent("identification_succeed",JSONObject().apply {
                                put("identification_type",auth.type?.value)
                            })
                        }
                        findSafeNavController()?.finishNavigation()
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        bindTitleBarLeftBtn(binding.titleBar)
    }

    companion object {
        private const val KEY_AUTH_INFO = "auth_info"

        /**
         * The only shown way to supply the auth request: it is stored in the extras under
         * KEY_AUTH_INFO, where the auth delegate reads it.
         */
        fun newInstance(request:AuthRequestDTO):UserAuthSendEmailFragment{
            return UserAuthSendEmailFragment().apply {
                this.putExtra(KEY_AUTH_INFO,request)
            }
        }
    }

}

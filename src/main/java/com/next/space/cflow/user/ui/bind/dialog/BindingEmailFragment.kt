/*
 * Presents a bottom-sheet form that binds an email address to the user whose userId the show
 * helper passes in. Text-change streams on the email and code fields keep the send-code and
 * confirm buttons enabled only for acceptable input. Tapping send-code checks the email with
 * LoginRepository, requests a captcha and then runs a 60-second countdown on the button.
 * Confirming validates both fields and calls bindEmail, with a progress HUD when a top activity
 * exists. On success the form closes through the cancel button's handler.
 */
package com.next.space.cflow.user.ui.bind.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserFragmentBindingEmailBinding
import com.next.space.cflow.user.repo.LoginRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavContainer
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BindingEmailFragment : BaseFragment<Boolean>(com.next.space.cflow.user.R.layout.user_fragment_binding_email) {

    private val binding by viewBinding(UserFragmentBindingEmailBinding::bind)

    /**
     * Read from the extra that show puts; falls back to an empty string when no extra is present.
     */
    private val userId: String by bindExtra(KEY_USER_ID, "")

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            // This is also the success exit, because the bind flow calls this button's click
            // handler.
            findNavContainer().navigationController.finishNavigation()
        }

        // send code button
        binding.email
            .textChanges()
            .map { RegexUtils.isEmail(it.toString()) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // This is re-evaluated on every edit of the email field, so the send-code button
                // follows the current text.
                if (it) {
                    binding.codeBtn.enable()
                } else {
                    binding.codeBtn.disable()
                }
            }

        // confirm button is enabled only for a valid email and a code longer than 4 characters
        binding.code
            .textChanges()
            .subscribe {
                // This only runs when the code field changes; for example, a valid email with code
                // "1234" (length 4) keeps confirm disabled, while "12345" enables it.
                if (!RegexUtils.isEmail(binding.email.text.toString()) || it.length <= 4) {
                    binding.titleBar.rightButton.disable()
                } else {
                    binding.titleBar.rightButton.enable()
                }
            }

        binding.titleBar
            .rightButton
            .clicksThrottle()
            .map {
                val email = binding.email.text.toString()
                val code = binding.code.text.toString()

                // The exceptions thrown here carry user-facing strings and are passed to the
                // UIErrorTransformer composed below.
                if (!RegexUtils.isEmail(email)) {
                    throw RuntimeException(applicationContext.getString(R.string.bindingemailfragment_kt_str_0))
                } else if (code.isEmpty()) {
                    throw RuntimeException(applicationContext.getString(R.string.user_text_hint_sms))
                } else email to code
            }
            .compose(UIErrorTransformer<Pair<String, String>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Declared as var so the HUD transformer can be layered on only when a top
                // activity exists; without one, the request runs without a HUD.
                var bindObservable = LoginRepository.bindEmail(it.first, it.second, userId)
                val loadingNotice = applicationContext.getString(R.string.bindingemailfragment_kt_str_1)
                val successNotice = applicationContext.getString(R.string.bind_successfully)
                topFragmentActivity?.let { activity ->
                    val progressHud = ProgressHUDTransformerImpl<Boolean>(activity)
                    progressHud.setLoadingNotice(loadingNotice)
                    progressHud.setSuccessNotice(successNotice)
                    progressHud.setErrorNotice(null)
                    bindObservable = bindObservable.compose(progressHud)
                }
                bindObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        // Reuses the cancel handler, so a successful bind finishes navigation the
                        // same way as cancelling.
                        binding.titleBar.leftButton.callOnClick()
                    }
            }

        binding.codeBtn
            .clicksThrottle()
            .subscribe {
                val email = binding.email.text.toString()
                var captchaObservable = LoginRepository.checkEmail(email)
                    .flatMap {
                        // Only a status of 0 goes on to request the captcha; any other status
                        // becomes an error carrying a localized message.
                        if (it.status == 0) LoginRepository.emailCaptcha(email) else Observable.error<Boolean>(
                            RuntimeException(applicationContext.getString(R.string.bindingemailfragment_kt_str_2))
                        )
                    }
                topFragmentActivity?.let { activity ->
                    val progressHud = ProgressHUDTransformerImpl<Boolean>(activity)
                    progressHud.setLoadingNotice("")
                    progressHud.setSuccessNotice("")
                    progressHud.setErrorNotice(null)
                    captchaObservable = captchaObservable.compose(progressHud)
                }
                captchaObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext {
                        // Moves focus to the code field once the captcha request has emitted,
                        // before the countdown starts.
                        binding.code.requestFocus()
                    }
                    .flatMap {
                        // The first tick fires immediately, and take(61) yields ticks 0 through
                        // 60, which map to 60 down to 0; the final 0 arrives after 60 seconds.
                        Observable.interval(0, 1, TimeUnit.SECONDS).take(61)
                            .map { 60 - it }
                    }
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .bindLifecycle(viewLifecycleOwner)
                    .subscribe {
                        // At 0 the button is re-enabled with its resend label; otherwise it stays
                        // disabled and shows the remaining seconds, such as "42s".
                        if (it <= 0) {
                            binding.codeBtn.enable()
                            binding.codeBtn.text = applicationContext.getString(R.string.bindingemailfragment_kt_str_3)
                        } else {
                            binding.codeBtn.disable()
                            binding.codeBtn.text = "${it}s"
                        }
                    }
            }
    }

    companion object {
        private const val KEY_USER_ID = "userId"
        /**
         * Wraps a new BindingEmailFragment, carrying userId as an extra, in a bottom-sheet
         * navigation dialog tagged with the class's simple name.
         */
        fun show(fm: FragmentManager, userId: String) {
            BaseBottomSheetNavigationDialogFragment {
                BindingEmailFragment().apply { putExtra(KEY_USER_ID, userId) }
            }
                .show(fm, BindingEmailFragment::class.java.simpleName)
        }
    }
}

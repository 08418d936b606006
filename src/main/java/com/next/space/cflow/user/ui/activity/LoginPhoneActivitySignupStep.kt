/*
 * Runs the signup step each time it receives a Unit. It shows the signup fields, sends a signup
 * verification code for email accounts, then waits for a code, a password and a press of next
 * before calling signup. Each emission of the returned stream comes from a signup call.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.user.databinding.UserActivityLoginPhoneBinding
import com.next.space.cflow.user.model.CaptchaType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function

class LoginPhoneActivitySignupStep(
    private val activity: LoginPhoneActivity,
    private val binding: UserActivityLoginPhoneBinding,
    private val account: String
) : Function<Unit, ObservableSource<out Any>> {
    override fun apply(it: Unit): ObservableSource<out Any> {
        // setOfNotNull drops the null entry, so the invite-code field is shown only for accounts
        // that RegexUtils.isMobileExact accepts.
        val visibleViews = setOfNotNull(
            binding.accountName,
            binding.codeGroup,
            binding.passwordGroup,
            binding.passwordRole,
            if (RegexUtils.isMobileExact(account)) binding.inviteCode else null,
            binding.next
        )
        activity.showUI(showViews = visibleViews)
        // A code is sent from this step only when the account passes RegexUtils.isEmail; for any
        // other account, this step sends none.
        if (RegexUtils.isEmail(account)) {
            activity.sendVerificationCode(account, CaptchaType.SIGNUP)
        }
        return with(activity) {
            Observable.combineLatest(
                activity.waitVerificationCode(),
                activity.waitPassword(),
                BiFunction<OptionalX<String>, OptionalX<String>, Pair<OptionalX<String>, OptionalX<String>>> { verificationCode, password ->
                    verificationCode to password
                }
            ).observeOn(AndroidSchedulers.mainThread(), false).filterAllPresent()
        }.flatMap { (code, pass) ->
            val click = activity.waitNextClick()
            val validPassword = with(activity) { click.filterValidPassword(pass, true) }
            // signup runs once per valid press of next, using the latest code and password and the
            // invite-code field's current text, which may be empty. onErrorComplete ends a failed
            // attempt quietly, so later presses are still handled.
            validPassword
                .flatMap {
                    // 注册流程
                    activity.signup(
                        account = account,
                        code = code,
                        validate = "10",
                        password = pass,
                        inviteCode =binding.inviteCode.text.toString()
                    )
                }
                .onErrorComplete()
        }
    }
}

/*
 * Runs the reset-password step each time it receives a Unit. It reconfigures the screen for a new
 * password, requests a reset-password verification code, then waits for a code, a password and a
 * press of next before calling resetPassword. The returned stream emits the UserDTO of each
 * successful reset.
 */
package com.next.space.cflow.user.ui.activity

import android.view.View
import com.next.space.block.model.UserDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserActivityLoginPhoneBinding
import com.next.space.cflow.user.model.CaptchaType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class LoginPhoneActivityResetPasswordStep(
    private val activity: LoginPhoneActivity,
    private val binding: UserActivityLoginPhoneBinding,
    private val account: String?
) : Function<Unit, ObservableSource<out UserDTO>> {
    override fun apply(it: Unit): ObservableSource<out UserDTO> {
        val prompt = activity.getString(R.string.enter_new_password)
        val nextText = activity.getString(R.string.reset_password)
        val visibleViews: Set<View> = setOf(
            binding.accountName,
            binding.codeGroup,
            binding.passwordGroup,
            binding.passwordRole,
            binding.next
        )
        activity.showUI(
            passwordHint = prompt,
            nextText = nextText,
            showViews = visibleViews
        )
        // The code is requested as soon as the step starts; account must be non-null here, or the
        // !! throws NullPointerException.
        activity.sendVerificationCode(account!!, CaptchaType.RESET_PASSWORD)
        return with(activity) {
            // combineLatest emits again whenever either the code or the password changes, and
            // filterAllPresent then keeps only pairs in which both are present.
            Observable.combineLatest(
                activity.waitVerificationCode(),
                activity.waitPassword(),
                LoginPhoneActivityCodePasswordPairer
            ).observeOn(AndroidSchedulers.mainThread(), false).filterAllPresent()
        }.flatMap { (code, pass) ->
            val click = activity.waitNextClick()
            val validPassword = with(activity) { click.filterValidPassword(pass, true) }
            // onErrorComplete turns a failed reset into plain completion of this inner stream, so
            // the outer stream is not ended and a later press can retry.
            validPassword
                .flatMap { activity.resetPassword(account!!, code, pass) }
                .onErrorComplete()
        }
    }
}

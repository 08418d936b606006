/*
 * Runs the verification-code login step. It shows the code-login views and sends a login
 * verification code to the account. Then, for each entered code, it waits for a Next click and
 * logs in with that code.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.databinding.UserActivityLoginPhoneBinding
import com.next.space.cflow.user.model.CaptchaType
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class LoginPhoneActivityLoginByCodeStep(
    private val activity: LoginPhoneActivity,
    private val binding: UserActivityLoginPhoneBinding,
    private val account: String?,
) : Function<Unit, ObservableSource<out UserDTO>> {
    override fun apply(it: Unit): ObservableSource<out UserDTO> {
        activity.showUI(
            showViews = setOf(
                binding.accountName,
                binding.codeGroup,
                binding.loginByPassword,
                binding.next,
            )
        )
        // This is sent after the views are shown and before any waiting, so the code request goes
        // out as soon as the step starts; account must be non-null.
        activity.sendVerificationCode(account!!, CaptchaType.LOGIN)
        // onErrorComplete inside the inner stream completes a failed login, so later codes can
        // still be tried.
        return with(activity) { activity.waitVerificationCode().whenPresent() }
            .flatMap { code ->
                activity.waitNextClick()
                    .flatMap {
                        activity.loginByCode(account!!, code)
                    }
                    .onErrorComplete()
            }
    }
}

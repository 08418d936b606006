/*
 * Runs the signup step of the phone login flow. Given a Unit trigger, it checks whether the
 * account exists and uses the answer to choose which views are visible. It then waits for a
 * verification code and a Next click before calling signup. The existence check is a separate
 * subscription that only drives the UI, while the returned stream carries the signup results.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.user.databinding.UserActivityLoginPhoneBinding
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class LoginPhoneActivityBindPhoneStep(
    private val activity: LoginPhoneActivity,
    private val account: String?,
    private val binding: UserActivityLoginPhoneBinding,
    private val password: String?,
    private val auth: LoginPhoneActivity.AuthCode,
) : Function<Unit, ObservableSource<out Any>> {
    override fun apply(it: Unit): ObservableSource<out Any> {
        // account must be non-null when apply runs; a null account throws here before anything is
        // subscribed.
        var existObservable = activity.checkAccountExist(account!!)
        val topFragmentActivity = getTopFragmentActivity()
        // Without a top activity the check still runs, just with no progress HUD.
        if (topFragmentActivity != null) {
            // Progress HUD on the top activity while the account is checked
            val progressTransformer = ProgressHUDTransformerImpl<Boolean>(topFragmentActivity)
            progressTransformer.setLoadingNotice("")
            progressTransformer.setSuccessNotice("")
            progressTransformer.setErrorNotice(null)
            existObservable = existObservable.compose(progressTransformer)
        }
        // This subscription is fire-and-forget: its result only changes which views are visible
        // and never reaches the returned stream.
        existObservable.observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { exist ->
                // The invite code is only asked for when the account does not exist yet
                val visibleViews = setOfNotNull(
                    binding.accountName,
                    binding.codeGroup,
                    if (exist) null else binding.inviteCode,
                    binding.next,
                )
                // Three views are shown when the account exists and four when it does not.
                activity.showUI(showViews = visibleViews)
            }
        // with(activity) makes the activity a receiver so its member extension whenPresent can be
        // called on the code stream; onErrorComplete below completes only the inner stream on a
        // failed signup, so the outer code stream keeps running.
        return with(activity) { activity.waitVerificationCode().whenPresent() }
            .flatMap { code ->
                activity.waitNextClick()
                    .flatMap {
                        // The invite text is read at click time, so it is whatever is in the field
                        // when Next is pressed.
                        activity.signup(account!!, code, "10", password, auth, binding.inviteCode.text.toString())
                    }
                    .onErrorComplete()
            }
    }
}

/*
 * For the given password, waits for a Next click, checks that the account exists, then logs in
 * with the account and password.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class LoginPhoneActivityPasswordLoginStep(
    private val activity: LoginPhoneActivity,
    private val account: String?,
) : Function<String, ObservableSource<out UserDTO>> {
    override fun apply(pass: String): ObservableSource<out UserDTO> {
        val clickObservable = activity.waitNextClick()
        // onErrorComplete covers the whole chain, so a failed check or login ends it with no user
        // emitted.
        return with(activity) { clickObservable.assertAccountExist(account!!) }
            .flatMap {
                activity.loginByPassword(account!!, pass)
            }
            .onErrorComplete()
    }
}

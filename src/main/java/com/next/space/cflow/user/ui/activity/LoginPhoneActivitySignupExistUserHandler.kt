/*
 * Error consumer for signup that reacts only to a ResponseException with code 1009, and then only
 * when an auth value was supplied, by subscribing to showExistUser for the account. Every other
 * error, and a 1009 error with no auth value, is ignored.
 */
package com.next.space.cflow.user.ui.activity

import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.functions.Consumer

class LoginPhoneActivitySignupExistUserHandler(
    private val auth: LoginPhoneActivity.AuthCode?,
    private val activity: LoginPhoneActivity,
    private val account: String,
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        if (it is ResponseException) {
            val error = it
            when (error.code) {
                1009 -> {
                    // 用户已存在
                    if (auth != null) {
                        activity.showExistUser(account).subscribe()
                    }
                }
            }
        }
    }
}

/*
 * Request that carries an account and a captcha for logging in by captcha.
 */
package com.next.space.cflow.user.model

data class LoginCaptchaReq(
    val account: String,
    val captcha: String

)

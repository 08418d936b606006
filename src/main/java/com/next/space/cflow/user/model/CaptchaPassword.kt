/*
 * Holds an email, captcha and password, all nullable; only email defaults to null, so the other
 * two must be passed.
 */
package com.next.space.cflow.user.model

data class CaptchaPassword(
    val email: String? = null, val captcha: String?,
    val password: String?
)

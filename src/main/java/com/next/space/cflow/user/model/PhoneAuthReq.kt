/*
 * Request that carries a phone number, a captcha and a captcha type.
 */
package com.next.space.cflow.user.model

class PhoneAuthReq(
    val phone: String,
    val captcha: String,
    val type: CaptchaType
)

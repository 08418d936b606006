/*
 * Request that binds a phone with a captcha plus an authorization type and code.
 */
package com.next.space.cflow.user.model

class PhoneBindReq(
    val phone: String,
    val captcha: String,
    val type: UserAuthorizationType,
    val code: String
)

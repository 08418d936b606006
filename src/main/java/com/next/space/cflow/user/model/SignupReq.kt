package com.next.space.cflow.user.model

import com.next.space.cflow.arch.regex.RegexUtils

/**
 * Body of users/signup. type is the channel the account signs up through (a third-party type when
 * authorizationCode comes from WeChat, QQ or email, else PHONE); account is the phone number or
 * account name, code its verification code, validate the captcha check result when one was
 * asked for. password is sent salted and hashed (UserRepository.signup makes the copy).
 */
data class SignupReq(
    val type: UserAuthorizationType,
    val account: String?,
    val code: String?,
    val validate: String? = null,
    val email: String? = null,
    val password: String? = null,
    val inviteCode: String? = null,
    val authorizationCode: String? = null,
) {
    /**
     * The account when it is a mobile number, otherwise null. Not part of the body.
     */
    val phone: String?
        get() = account?.takeIf { RegexUtils.isMobileExact(it) }
}

package com.next.space.cflow.user.model

/**
 * Body of the old phone sign-up (phones/{phone}/users): the SMS code, with an optional password
 * and invite code.
 */
data class RegisterReq(
    val captcha: String,
    val password: String? = null,
    val inviteCode: String? = null
)

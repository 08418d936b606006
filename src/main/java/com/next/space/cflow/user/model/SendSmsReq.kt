package com.next.space.cflow.user.model

/**
 * Body of a request for an SMS code; the phone number is in the path, type says what the code is
 * for.
 */
data class SendSmsReq(
    val type: CaptchaType
)

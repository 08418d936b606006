/*
 * Request that carries only an optional captcha, which may be null.
 */
package com.next.space.cflow.user.model

data class LoginTokenReq(
    val captcha: String?

)

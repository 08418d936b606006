/*
 * Request that pairs an authorization type with a code for login.
 */
package com.next.space.cflow.user.model

data class LoginAuthenticationReq(
    val type: UserAuthorizationType,
    val code: String
)

/*
 * Request that carries an account and a password for logging in by password.
 */
package com.next.space.cflow.user.model

data class LoginPasswordReq(
    val account: String,
    val password: String

)

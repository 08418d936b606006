/*
 * Request that pairs a uuid with a password for authentication.
 */
package com.next.space.cflow.user.model

class PasswordAuthReq(
    val uuid: String,
    val password: String
)

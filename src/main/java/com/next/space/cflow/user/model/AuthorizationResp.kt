/*
 * Holds an authorization code, an optional nickname and an Int status.
 */
package com.next.space.cflow.user.model

data class AuthorizationResp(
        val authorizationCode: String,
        val nickname: String?,
        val status: Int
)

/*
 * Authorization request body; type defaults to mobile, while code and accessToken default to null.
 */
package com.next.space.cflow.user.model

data class AuthorizationReq(
    val code:String?=null,
    val accessToken:String?=null,
    val type: String = "mobile"
)

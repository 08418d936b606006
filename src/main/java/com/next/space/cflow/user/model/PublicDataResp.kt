/*
 * Response with a nickname, an avatar and a creation time, each of which may be null.
 */
package com.next.space.cflow.user.model

class PublicDataResp(
    val nickname: String?,
    val avatar: String?,
    val createdAt: Long?
)

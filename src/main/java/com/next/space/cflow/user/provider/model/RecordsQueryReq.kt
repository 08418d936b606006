/*
 * Request body carrying a batch of UserQuery entries to look up.
 */
package com.next.space.cflow.user.provider.model

data class RecordsQueryReq(
    val requests: List<UserQuery>
)

package com.next.space.cflow.user.provider.model

/**
 * Identifies a record by id; table defaults to "user" when omitted.
 */
data class UserQuery(
    val id: String,
    val table: String = "user"
)

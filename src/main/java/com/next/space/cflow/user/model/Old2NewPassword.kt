/*
 * Pairs the old password with the new one in a single request.
 */
package com.next.space.cflow.user.model

data class Old2NewPassword(
    val old: String,
    val new: String
)

/*
 * A team's chosen size and industry strings, both optional.
 */
package com.next.space.cflow.user.provider.model

data class TeamInfo(
    val size: String?,
    val industry: String?
)

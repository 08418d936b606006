/*
 * Groups permission entries with optional team info and a block usage count.
 */
package com.next.space.cflow.user.provider.model

import com.next.space.block.model.PermissionDTO

data class SubscriptionMap(
    val users: List<PermissionDTO>,
    val teamInfo: TeamInfo?,
    val blockUsage: Long?
)

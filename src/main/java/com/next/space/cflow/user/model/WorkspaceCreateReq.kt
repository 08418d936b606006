/*
 * Request to create a workspace; the title defaults to empty, and the plan type must be given.
 */
package com.next.space.cflow.user.model

import com.next.space.block.model.space.PlanType

data class WorkspaceCreateReq(
    val title: String = "",
    val planType: PlanType,
    val industry: String?,
    val size: String?,
    val scene: String?
)

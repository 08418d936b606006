package com.next.space.cflow.message.model

import com.next.space.block.model.space.PlanDetails

/**
 * A WeChat clip failed because the workspace (on plan currentSpaceType) is out of space;
 * newUserTaskCompleted says whether the new-user tasks that give more space are done, and
 * maxCapacity is the workspace's capacity in bytes.
 */
class ClipError(
    val currentSpaceType: PlanDetails?,
    val newUserTaskCompleted: Boolean,
    val maxCapacity: Long?,
) : MessageEditVO()

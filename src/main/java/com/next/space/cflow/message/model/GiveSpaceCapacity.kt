package com.next.space.cflow.message.model

import com.next.space.block.model.space.PlanDetails

/**
 * The storage given with the workspace's plan (currentSpaceType) is being reduced.
 */
class GiveSpaceCapacity(
    val currentSpaceType: PlanDetails?,
) : MessageEditVO()

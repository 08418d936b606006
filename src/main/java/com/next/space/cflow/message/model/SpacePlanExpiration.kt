package com.next.space.cflow.message.model

import com.next.space.block.model.space.PlanDetails
import com.next.space.cflow.message.provider.model.MessageType

/**
 * The workspace's plan (currentSpaceType) expires, or expires in expireDays days, after which the
 * workspace becomes downgradeSpaceType. type is one of MessageType.SPACE_EXPIRATION_TYPES.
 */
class SpacePlanExpiration(
    val currentSpaceType: PlanDetails?,
    val downgradeSpaceType: PlanDetails?,
    val expireDays: Int?,
    val type: MessageType,
) : MessageEditVO()

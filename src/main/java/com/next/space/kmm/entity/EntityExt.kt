/*
 * Gives PlanType a display name taken from the SpaceType entry whose value matches.
 */
package com.next.space.kmm.entity

import com.next.space.block.model.space.PlanType
import com.next.space.kmm.common.getPlatformString

/**
 * Yields an empty string when no SpaceType entry matches.
 */
val PlanType.displayName: String
    get() = (SpaceType.entries.find { it.value == this.value }?.displayName)?.getPlatformString() ?: ""

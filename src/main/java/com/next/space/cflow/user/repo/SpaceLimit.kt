/*
 * Result of a block check: over-limit flag, space, usage, cap.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO

data class SpaceLimit(
    val isLimit: Boolean,
    val space: BlockDTO,
    val usedCount: Long,
    val maxCount: Long
)

/*
 * Limit error whose message shows the block count as current/max, e.g. 120/100.
 */
package com.next.space.cflow.user.provider.exception

class BlockLimitException(currentBlocksCount: Long, maxBlocksCount: Long) : LimitReachedException("块数超限: " + currentBlocksCount + "/" + maxBlocksCount)

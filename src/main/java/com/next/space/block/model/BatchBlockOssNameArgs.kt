package com.next.space.block.model

import java.io.Serializable

/**
 * Wraps a list so a whole batch travels as one Serializable argument.
 */
data class BatchBlockOssNameArgs(
    // Batch of block OSS name arguments.
    val batch: List<BlockOssNameArgs>,
): Serializable {

}

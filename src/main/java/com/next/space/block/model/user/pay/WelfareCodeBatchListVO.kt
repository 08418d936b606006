/*
 * Pairs a nullable list of batches with a total count, serializable together.
 */
package com.next.space.block.model.user.pay

import java.io.Serializable

data class WelfareCodeBatchListVO(
    val batches: List<WelfareCodeBatchVO>?,
    val total: Int
) : Serializable

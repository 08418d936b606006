/*
 * Data-class wrapper that holds exactly one BlockDTO under the field name block.
 */
package com.next.space.cflow.cloud.model

import com.next.space.block.model.BlockDTO

data class Block(
    val block: BlockDTO,
)

package com.next.space.cflow.message.model

import com.next.space.block.model.BlockDTO

/**
 * Where a message leads: the block to open and the path of blocks down to it, for the path line
 * under the title. Either may be unknown.
 */
data class Location(
    val block: BlockDTO?,
    val path: List<BlockDTO>?,
)

/*
 * Maps string keys to blocks; the map itself may be null.
 */
package com.next.space.cflow.block.model

import com.next.space.block.model.BlockDTO

class RecordMap {
    var blocks: Map<String, BlockDTO>? = null
}

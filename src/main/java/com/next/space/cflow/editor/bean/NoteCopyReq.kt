/*
 * Wraps a read-only list of BlockCopySubNodesDTO items in one object.
 */
package com.next.space.cflow.editor.bean

import com.next.space.block.model.other.BlockCopySubNodesDTO

class NoteCopyReq(
    val list: List<BlockCopySubNodesDTO>,
)

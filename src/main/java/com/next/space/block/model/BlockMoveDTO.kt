package com.next.space.block.model

import java.io.Serializable

/**
 * 块被移动到其他空间的记录（BlockOriginDTO.moved）
 */
data class BlockMoveDTO(
    /**
     * 移入的空间 id
     */
    var movedToSpaceId: String? = null,
    /**
     * 移入后的新块 id
     */
    var movedToBlockId: String? = null,
    /**
     * 移动人
     */
    var movedBy: String? = null,
    /**
     * 移动时间
     */
    var movedAt: Long? = null,
) : Serializable

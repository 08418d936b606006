package com.next.space.block.model.other

import java.io.Serializable

/**
 * 页面的一个历史快照
 */
data class SnapshotDTO(
    /**
     * 快照 id
     */
    var uuid: String? = null,
    /**
     * 快照说明
     */
    var description: String? = null,
    /**
     * 生成时间
     */
    var createdAt: Long? = null,
) : Serializable

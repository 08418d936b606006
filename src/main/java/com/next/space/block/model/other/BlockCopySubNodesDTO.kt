package com.next.space.block.model.other

import java.io.Serializable

/**
 * 服务端复制子节点：把 uuid 的子节点复制到 targetId 下
 */
data class BlockCopySubNodesDTO(
    val uuid: String,
    val targetId: String,
) : Serializable

package com.next.space.block.model.push

import java.io.Serializable

/**
 * 一个空间的未读消息数
 */
data class UnreadDTO(
    var spaceId: String? = null,
    /**
     * 各频道的未读数
     */
    var unread: UnreadCountDTO? = null,
) : Serializable

/**
 * 各频道的未读数，字段名即频道名
 */
data class UnreadCountDTO(
    var mentions: Long? = null,
    var inbox: Long? = null,
    var messageBoard: Long? = null,
    var strategyGuides: Long? = null,
    var normal: Long? = null,
    var sharing: Long? = null,
) : Serializable

/*
 * Page notification payload with a numeric type, an id, a version, an optional pageId and a
 * spaceId.
 */
package com.next.space.block.socket.notificationdata

import java.io.Serializable

data class NotifyPageDataDTO(
    val type: Int,
    val id: String,
    val version: Long,
    val pageId: String?,
    val spaceId: String
) : Serializable

/*
 * Space notification payload with an id, a version and an optional pageId.
 */
package com.next.space.block.socket.notificationdata

import java.io.Serializable

data class NotifySpaceDataDTO(
    val id: String,
    val version: Long,
    val pageId: String?
) : Serializable

/*
 * Space view notification payload with an id, a version and a spaceId, all required.
 */
package com.next.space.block.socket.notificationdata

import java.io.Serializable

data class NotifySpaceViewDataDTO(
    val id: String,
    val version: Long,
    val spaceId: String,
) : Serializable

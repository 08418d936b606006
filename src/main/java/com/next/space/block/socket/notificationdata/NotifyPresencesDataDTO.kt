/*
 * Presence notification payload; unlike ChannelPresencesDataDTO.Body, its blockId may be null.
 */
package com.next.space.block.socket.notificationdata

import java.io.Serializable

data class NotifyPresencesDataDTO(
    val userId: String,
    val present: Boolean,
    val activityTime: Long,
    val blockId: String?
) : Serializable

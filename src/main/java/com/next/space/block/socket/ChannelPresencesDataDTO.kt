/*
 * Presence message for a channel: it adds a user id, a mutable senderId and a nested Body to
 * ChannelDataDTO.
 */
package com.next.space.block.socket

import java.io.Serializable

class ChannelPresencesDataDTO(
    channel: String,
    val userId: String,
    val body: Body,
    var senderId: String
) : ChannelDataDTO(channel) {

    /**
     * Body is Serializable too, because Java serialization of the outer object also writes this
     * field.
     */
    class Body(
        val present: Boolean,
        val activityTime: Long,
        val blockId: String
    ) : Serializable
}

/*
 * Outgoing socket request that pairs a request id and an EventType with channel data.
 */
package com.next.space.block.socket

import java.io.Serializable

class WebSockRequestDTO(
    val requestId: String,
    val type: EventType,
    val data: ChannelDataDTO
) : Serializable

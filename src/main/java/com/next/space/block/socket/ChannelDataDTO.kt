/*
 * Open Serializable base that carries only a channel name, which subclasses extend with their own
 * payload fields.
 */
package com.next.space.block.socket

import java.io.Serializable

open class ChannelDataDTO(val channel: String) : Serializable

/*
 * Generic socket message that wraps a payload of type T with its channel, time, sender id and
 * optional ServerTable.
 */
package com.next.space.block.socket

import com.next.space.block.request.ServerTable

import java.io.Serializable

class SocketDTO<T>(
    val channel: String,
    var data: T,
    val time: Long,
    val senderId: String,
    val table: ServerTable?
) : Serializable {

    override fun toString(): String {
        // The text is labelled NotificationDto and leaves out table.
        return "NotificationDto(channel=$channel, data=$data, time=$time, senderId='$senderId')"
    }

    /**
     * Folds each field in with the multiplier 31, so the order of fields changes the result; a
     * null data or table adds 0.
     */
    override fun hashCode(): Int {
        var result = channel.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        result = 31 * result + senderId.hashCode()
        result = 31 * result + (table?.hashCode() ?: 0)
        return result
    }
}

package com.next.space.cflow.message.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.message.provider.model.MessageType

/**
 * One message of the message centre, ready to show: who caused it (author, the first edit's
 * author), what happened (type and edits), when (time, epoch millis), where it leads (location)
 * and the workspace it belongs to (space). dynamicVo is only set for COMMENTED messages whose
 * activity is stored locally.
 */
class MessageVO(
    val uuid: String,
    val author: UserDTO?,
    val type: MessageType,
    val time: Long,
    val read: Boolean,
    val archived: Boolean,
    val edits: List<MessageEditVO>?,
    val location: Location?,
    val space: BlockDTO?,
) {
    var dynamicVo: DynamicVO? = null
}

package com.next.space.cflow.message.model

import com.next.space.block.model.UserDTO

/**
 * One edit of a message, built from MsgEditsData by its type (see toMessageEditVO); author is the
 * user who made it, when the edit has one.
 */
abstract class MessageEditVO(
    val author: UserDTO? = null,
)

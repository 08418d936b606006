package com.next.space.cflow.message.model

import com.next.space.block.model.UserDTO

/**
 * author invited user to a page (the message's location).
 */
class UserInvited(
    author: UserDTO?,
    val user: UserDTO?,
) : MessageEditVO(author)

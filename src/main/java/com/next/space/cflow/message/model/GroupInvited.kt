package com.next.space.cflow.message.model

import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO

/**
 * author invited a permission group the user is in to a page (the message's location).
 */
class GroupInvited(
    author: UserDTO?,
    val group: PermissionGroupDTO?,
) : MessageEditVO(author)

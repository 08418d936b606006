package com.next.space.cflow.message.model

import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO

/**
 * author added user to a permission group of the workspace.
 */
class AddedToGroup(
    author: UserDTO?,
    val user: UserDTO?,
    val group: PermissionGroupDTO?,
) : MessageEditVO(author)

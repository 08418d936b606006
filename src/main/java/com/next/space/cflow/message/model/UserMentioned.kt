package com.next.space.cflow.message.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.table.bean.TableProperty

/**
 * author mentioned mentionedUser in block (or in its property).
 */
class UserMentioned(
    author: UserDTO?,
    block: BlockDTO?,
    property: TableProperty?,
    val mentionedUser: UserDTO?,
) : Mentioned(author, block, property)

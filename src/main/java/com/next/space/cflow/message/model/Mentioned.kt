package com.next.space.cflow.message.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.table.bean.TableProperty

/**
 * An edit that points at a block, or at one property of a table row: mentions and reminders. The
 * message list shows the block, or the property when there is one.
 */
abstract class Mentioned(
    author: UserDTO?,
    val block: BlockDTO?,
    val property: TableProperty?,
) : MessageEditVO(author)

package com.next.space.cflow.message.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.table.bean.TableProperty

/**
 * A reminder set in block, or in a date property of a table row, is due.
 */
class Reminder(
    author: UserDTO?,
    block: BlockDTO?,
    property: TableProperty?,
) : Mentioned(author, block, property)

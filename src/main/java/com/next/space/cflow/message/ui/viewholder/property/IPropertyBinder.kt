/*
 * Defines the single binding contract that every message property view holder implements.
 */
package com.next.space.cflow.message.ui.viewholder.property

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.bean.TableProperty

interface IPropertyBinder {
    fun bindData(item: TableProperty,pageId: String, block: BlockDTO?)
}

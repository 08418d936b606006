package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * 相关行选择结果处理器
 */
class FilterPropertyDialogRelationRowsFiller(
    private val holder: FilterPropertyDialog.RelationMenuHolder
) : Consumer<List<BlockDTO>> {
    /**
     * Redraws the relation menu from already resolved row blocks.
     */
    override fun accept(blocks: List<BlockDTO>) {
        holder.fillWithRowBlocks(blocks)
    }
}

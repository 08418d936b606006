package com.next.space.cflow.block

import android.project.com.editor_provider.model.originalParentId

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.exception.NoPermissionOperationException
import com.next.space.cflow.arch.utils.isPageType

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitDeleteBlockOpsBuilder(
    private val currentBlock: BlockDTO,
    private val cacheMap: MutableMap<String, BlockDTO>?,
    private val decouplingChild: Boolean,
    private val ignoreSplitColumn: Boolean
) : Function<Box<BlockDTO>, ObservableSource<out List<OperationDTO>>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        // 把parent的指向设置为originalParent
        currentBlock.parentId = currentBlock.originalParentId
        // The parent is looked up in the shared cache first; on a miss it is loaded from the box
        // and cached for later deletions in the same batch.
        val increCurrentBlock = cacheMap?.get(currentBlock.parentId) ?: run {
            box.findById(currentBlock.parentId)?.apply {
                cacheMap?.put(uuid ?: "", this)
            } ?: return Observable.error(NoPermissionOperationException())
        }
        val operationList = OpUtils.deleteBlock(currentBlock, increCurrentBlock).toMutableList()
        // Unless children are being detached, deleting a page also collects the operations for its
        // descendants.
        if (!decouplingChild && currentBlock.type.isPageType()) {
            operationList.addAll(OpUtils.collectBlock(box, currentBlock, false))
        }
        operationList.addAll(OpUtils.pageSortRemove(increCurrentBlock, box, currentBlock))
        if (!currentBlock.subNodes.isNullOrEmpty() && decouplingChild) {
            // The sibling just before the deleted block becomes the new anchor for its children; a
            // first child or an absent id yields null.
            val preNodeId = increCurrentBlock.subNodes?.getOrNull(
                (increCurrentBlock.subNodes?.indexOf(currentBlock.uuid) ?: -1) - 1
            )
            // 没有前一个兄弟节点时传入空字符串
            operationList.addAll(OpUtils.changeChildParent(currentBlock, preNodeId, "".takeIf { preNodeId.isNullOrEmpty() })
            )
        } else if (!ignoreSplitColumn) {
            // 只在不忽略拆分列表块的情况下进行拆分
            operationList.addAll(OpUtils.splitColumns(increCurrentBlock, box))
        }
        return Observable.just(operationList)
    }
}

package com.next.space.cflow.block

import android.project.com.editor_provider.model.getServerTable

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.utils.pathInParent

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 实现彻底删除操作 同时从父块的subNodes和数据库中彻底删除
 */
internal class BlockSubmitDeleteForeverOpsBuilder(private val deleteBlock: BlockDTO) :
    Function<Box<BlockDTO>, ObservableSource<out List<OperationDTO>>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        // A block already absent from the box yields an empty stream, so no operations are sent.
        val increDeleteBlock: BlockDTO = box.findById(deleteBlock.uuid) ?: return Observable.empty()

        val operations: MutableList<OperationDTO> =
            OpUtils.collectBlock(box, increDeleteBlock, false).toMutableList()
        // The parent is read before any removal, since the list-remove needs its id and table.
        val parentBlock: BlockDTO? = box.findById(increDeleteBlock.parentId)

        // 从父块的subNode中删除改子块
        if (parentBlock != null && parentBlock.status != BlockStatus.DELETED_THOROUGH) {
            // The parent's list-remove comes before the block's own remove, so the block is
            // unlinked before it disappears.
            operations.add(
                OperationDTO(
                    parentBlock.uuid ?: "",
                    parentBlock.serverTable,
                    increDeleteBlock.pathInParent.toMutableList(),
                    Command.LISTREMOVE,
                    SubNodes(increDeleteBlock.uuid ?: "")
                )
            )
        }

        // 彻底删除操作
        operations.add(
            OperationDTO(
                increDeleteBlock.uuid ?: "",
                increDeleteBlock.serverTable,
                command = Command.REMOVE,
                args = null
            )
        )
        return Observable.just(operations)
    }
}

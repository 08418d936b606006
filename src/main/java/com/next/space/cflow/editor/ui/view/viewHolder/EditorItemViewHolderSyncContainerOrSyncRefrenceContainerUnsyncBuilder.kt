package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockOriginDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.findById
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * 构建事务
 */
internal class EditorItemViewHolderSyncContainerOrSyncRefrenceContainerUnsyncBuilder(val currentBlock: BlockDTO):Function<Box<BlockDTO>, TransactionDTO> {
    override fun apply(it: Box<BlockDTO>): TransactionDTO {
        // Throws if the parent is not in the local box, so unsync needs the parent block stored
        // locally.
        val parent = it.findById(currentBlock.parentId)!!
        val clientId = currentBlock.spaceId?:""

        val op = ArrayList<OperationDTO>()

        // A null child list is replaced with an empty one, so a block without children yields no
        // reparent operations.
        if (currentBlock.subNodes == null) {
            currentBlock.subNodes = arrayListOf()
        }
        //1.修改childBlockParentId
        op.addAll(currentBlock.subNodes!!.map {
            OperationDTO(it, currentBlock.serverTable, arrayListOf(),
                Command.UPDATE, BlockOriginDTO().apply {
                    parentId = currentBlock.parentId
                }
            )
        })

        //2.修改parentId.subnode
        op.add(OperationDTO(
            currentBlock.parentId?:"",parent.serverTable, mutableListOf(), command = Command.UPDATE,
            args = BlockOriginDTO().apply {
                if (parent.subNodes == null) {
                    parent.subNodes = arrayListOf()
                }
                val index = parent.subNodes!!.indexOfFirst { currentBlock.uuid == it }
                // The children are spliced in at the block's own position in the parent; if the
                // block is absent, index is -1 and they go first.
                parent.subNodes = parent.subNodes!!.toMutableList().apply { addAll(maxOf(0,index),currentBlock.subNodes!!) }
                // The cached parent keeps the spliced list, so it still contains the block's
                // uuid until the later LISTREMOVE runs.
                subNodes = parent.subNodes
            }
        ))
        //3.当前block标记删除
        op.add(OperationDTO(currentBlock.uuid?:"",currentBlock.serverTable, mutableListOf(), command = Command.UPDATE,
            args = BlockOriginDTO().apply {
                // The deleted block's child list is cleared because its children now belong to the
                // parent.
                subNodes = arrayListOf<String>()
                status = BlockStatus.DELETED
            }
        ))

        //4.如果顺序不只是这样可能需要修改parent的subNodes的移除流程
        //原本的父id移除subNodes中的对应的id
        op.add(OperationDTO(
            parent.uuid?:"", parent.serverTable,
            mutableListOf("subNodes") ,Command.LISTREMOVE,
            SubNodes(currentBlock.uuid?:"")
        ))

        return TransactionDTO(
                          operations = op,
                          clientId = clientId,)

    }
}
